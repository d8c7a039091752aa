/*
 * Binds each Order to a card showing the store name, a product preview, a count and total line, a
 * status label, and action buttons chosen by the order status. The preview is a detailed row for
 * one product and a horizontal strip of thumbnails otherwise. Taps on the store name, products or
 * comment button open the store, order-detail or product screens. Receive, return and cancel go
 * through oprOrder, which confirms in a dialog, posts chgOrderStatus and, on success, writes a new
 * status into the Order and redraws the list. Repay goes through repayOrder, which fetches payment
 * data and hands it to PayActivity. The list is held by reference and its Order objects are
 * changed in place.
 */
package com.fenlavan.app.healthy.adapter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.fenlavan.app.healthy.R;
import com.fenlavan.app.healthy.activity.store.OrderDetailActivity;
import com.fenlavan.app.healthy.activity.store.PayActivity;
import com.fenlavan.app.healthy.activity.store.ProductActivity;
import com.fenlavan.app.healthy.activity.store.ShopInfoActivity;
import com.fenlavan.app.healthy.callback.RequestCallBack;
import com.fenlavan.app.healthy.entity.Order;
import com.fenlavan.app.healthy.entity.ProductSale;
import com.fenlavan.app.healthy.util.HttpUtil;
import com.fenlavan.app.healthy.util.ImageUtil;
import com.fenlavan.app.healthy.util.LocalStorage;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.common.util.DensityUtil;

/**
 * 订单列表适配器
 */
public class OrderRecyclerViewAdapter extends RecyclerView.Adapter<OrderRecyclerViewAdapter.ViewHolder> {
    /**
     * Supplies the user_id sent with status-change requests.
     */
    LocalStorage mLocalStorage;
    /**
     * Used for inflation, dialogs and toasts, and for launching every screen the card links to;
     * launches made with request code 101 return their results to it.
     */
    Activity activity;
    List<Order> data;
    /**
     * Holds the dialog opened by repayOrder so that the request's onFinished callback can dismiss
     * it.
     */
    ProgressDialog progressDialog;

    public OrderRecyclerViewAdapter(Activity activity,List<Order> data) {
        this.activity = activity;
        this.data = data;
        mLocalStorage = new LocalStorage(activity);
    }

    @Override
    public int getItemCount() {
        // The list must be non-null; its size is the number of cards.
        return data.size();
    }

    @Override
    public OrderRecyclerViewAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating against parent with attachToRoot false applies the layout's root parameters
        // and leaves attaching to the RecyclerView.
        View view = LayoutInflater.from(activity).inflate(R.layout.item_order, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // A holder may have shown another order before, so every view and listener below is reset
        // from this order.
        final Order order = data.get(position);
        holder.storeNameTV.setText(order.getStore_name());

        // Opens the store page with the order's store_id; the host activity gets the result under
        // request code 101.
        holder.storeNameTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("store_id", order.getStore_id());

                Intent intent = new Intent();
                intent.putExtras(bundle);
                intent.setClass(activity, ShopInfoActivity.class);
                activity.startActivityForResult(intent, 101, bundle);
            }
        });

        List<ProductSale> prodList = order.getProductList();
        // The count is the number of product entries, not the sum of quantities: two entries with
        // quantities 3 and 1 show 2.
        holder.orderInfoTV.setText("共计商品" + prodList.size() + "件 合计:￥" + order.getAmount() + "元");
        // Only a count of exactly one uses the detailed row. An order with no products takes the
        // else branch and shows an empty thumbnail strip.
        if (prodList.size() == 1) {
            final ProductSale productSale = prodList.get(0);
            // Both containers are toggled because a recycled holder may last have shown the other
            // layout.
            holder.multiProdcutScroll.setVisibility(View.GONE);
            holder.singleProdcutLayout.setVisibility(View.VISIBLE);
            //订单中只有一种商品

            // 商品预览图片控件
            ImageUtil.display(holder.productIconIV, productSale.getProduct_icon(), ImageView.ScaleType.FIT_XY, R.drawable.default_image);
            holder.productNumTV.setText(String.valueOf(productSale.getQuantity()));
            holder.productInfoTV.setText(productSale.getSku_name());
            holder.productNameTV.setText(productSale.getProduct_name());
            holder.productPriceTV.setText(String.valueOf(productSale.getProduct_price()));

            //点击商品跳转到订单详情
            holder.singleProdcutLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the single-product row outside the icon opens order details for this
                    // order_id.
                    Bundle bundle = new Bundle();
                    bundle.putString("order_id", order.getOrder_id());

                    Intent intent = new Intent();
                    intent.putExtras(bundle);
                    intent.setClass(activity, OrderDetailActivity.class);
                    activity.startActivityForResult(intent, 101, bundle);
                }

            });

            //点击商品图片跳转到商品详情
            holder.productIconIV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The product icon leads instead to the product page keyed by sku_id, launched
                    // without a result.
                    Bundle bundle = new Bundle();
                    bundle.putString("sku_id", productSale.getSku_id());

                    Intent intent = new Intent();
                    intent.putExtras(bundle);
                    intent.setClass(activity, ProductActivity.class);
                    activity.startActivity(intent,bundle);
                }
            });
        } else {
            // With several products, the whole strip and each thumbnail open the order details
            // rather than a product page.
            holder.multiProdcutScroll.setVisibility(View.VISIBLE);
            holder.singleProdcutLayout.setVisibility(View.GONE);
            //点击商品跳转到订单详情
            holder.multiProdcutLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    bundle.putString("order_id", order.getOrder_id());

                    Intent intent = new Intent();
                    intent.putExtras(bundle);
                    intent.setClass(activity, OrderDetailActivity.class);
                    activity.startActivityForResult(intent, 101, bundle);
                }

            });

            //订单中有多种商品
            LinearLayout.LayoutParams productLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // Each thumbnail is a 70dp square with a 10dp gap on its right; one params object is
            // shared by every thumbnail in the loop.
            productLayoutParams.width = DensityUtil.dip2px(70);
            productLayoutParams.height = DensityUtil.dip2px(70);
            productLayoutParams.rightMargin = DensityUtil.dip2px(10);

            // Clearing first is needed: otherwise a recycled holder would keep thumbnails from its
            // earlier order and append this order's after them.
            holder.multiProdcutLayout.removeAllViews();
            int paddingVal = DensityUtil.dip2px(2);

            // Adds one thumbnail per product entry, each framed by 2dp of padding over a white
            // background.
            for (int i = 0; i < prodList.size(); i++) {
                final ProductSale productSale = prodList.get(i);

                ImageView productIV = new ImageView(activity);
                productIV.setLayoutParams(productLayoutParams);
                productIV.setBackgroundResource(R.color.white);
                productIV.setScaleType(ImageView.ScaleType.FIT_XY);
                productIV.setPadding(paddingVal, paddingVal, paddingVal, paddingVal);
                ImageUtil.display(productIV, productSale.getProduct_icon(), ImageView.ScaleType.FIT_XY, R.drawable.default_image);
                holder.multiProdcutLayout.addView(productIV);
                //点击商品图片跳转到订单详情
                productIV.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle bundle = new Bundle();
                        bundle.putString("order_id", order.getOrder_id());

                        Intent intent = new Intent();
                        intent.putExtras(bundle);
                        intent.setClass(activity, OrderDetailActivity.class);
                        activity.startActivityForResult(intent, 101, bundle);
                    }
                });
            }
        }
        // status chooses the visible buttons below; pay_type and pay_status only matter for the
        // repay button on a submitted order.
        int status = order.getStatus();
        int pay_type = order.getPay_type();
        int pay_status = order.getPay_status();
        // All five button listeners are set on every bind whether or not the button ends up
        // visible, so each acts on the order currently bound.
        holder.receiveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirming receipt sends op_type "0" and, on success, sets the local status to
                // 13, which swaps the receive button for comment and return.
                oprOrder(order, "0", 13, "您确认收到货物吗？");
            }
        });

        holder.commentBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("order_id", order.getOrder_id());

                Intent intent = new Intent();
                intent.putExtras(bundle);
                intent.setClass(activity, OrderDetailActivity.class);
                activity.startActivityForResult(intent, 101, bundle);
            }
        });

        holder.returnBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A return request sends op_type "1" and moves the order to 15, which hides the
                // whole action bar.
                oprOrder(order, "1", 15, "您确认退货吗？");
            }
        });

        holder.cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancelling also sends op_type "0" but moves the order to 20; only the local
                // target status differs from the receipt call.
                oprOrder(order, "0", 20, "您确认取消订单吗？");
            }
        });

        holder.repayBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                repayOrder(order);
            }
        });

        // Each case sets every button's visibility because the holder is reused. A status outside
        // 10 to 20 leaves the buttons, the action bar and the status label as the previous bind
        // left them.
        switch (status) {
            case 10://订单已提交
                holder.oprLayout.setVisibility(View.VISIBLE);
                holder.receiveBtn.setVisibility(View.GONE);
                holder.commentBtn.setVisibility(View.GONE);
                holder.returnBtn.setVisibility(View.GONE);
                holder.cancelBtn.setVisibility(View.VISIBLE);
                holder.orderStatusTV.setText("订单已提交");
                // Repay appears only when the pay type is 3 or 4 and the pay status is 0; for
                // example, pay_type 4 with pay_status 1 hides it.
                if ((pay_type == 3 || pay_type == 4) && pay_status == 0) {
                    //如果是支付宝或者微信支付，并且支付状态为未支付
                    holder.repayBtn.setVisibility(View.VISIBLE);
                } else {
                    holder.repayBtn.setVisibility(View.GONE);
                }
                break;
            // After payment, cancel stays available but repay is hidden.
            case 11://订单已支付
                holder.oprLayout.setVisibility(View.VISIBLE);
                holder.receiveBtn.setVisibility(View.GONE);
                holder.commentBtn.setVisibility(View.GONE);
                holder.returnBtn.setVisibility(View.GONE);
                holder.cancelBtn.setVisibility(View.VISIBLE);
                holder.orderStatusTV.setText("订单已支付");
                holder.repayBtn.setVisibility(View.GONE);
                break;
            // Once shipped, receiving is the only action shown.
            case 12://订单已发货
                holder.oprLayout.setVisibility(View.VISIBLE);
                holder.receiveBtn.setVisibility(View.VISIBLE);
                holder.commentBtn.setVisibility(View.GONE);
                holder.returnBtn.setVisibility(View.GONE);
                holder.cancelBtn.setVisibility(View.GONE);
                holder.orderStatusTV.setText("订单已发货");
                holder.repayBtn.setVisibility(View.GONE);
                break;
            // After receipt, the order can be commented on or returned.
            case 13://已确认收货
                holder.oprLayout.setVisibility(View.VISIBLE);
                holder.receiveBtn.setVisibility(View.GONE);
                holder.commentBtn.setVisibility(View.VISIBLE);
                holder.returnBtn.setVisibility(View.VISIBLE);
                holder.cancelBtn.setVisibility(View.GONE);
                holder.orderStatusTV.setText("已确认收货");
                holder.repayBtn.setVisibility(View.GONE);
                break;
            // After a review, return stays available while comment is hidden.
            case 14://已评价
                holder.oprLayout.setVisibility(View.VISIBLE);
                holder.receiveBtn.setVisibility(View.GONE);
                holder.commentBtn.setVisibility(View.GONE);
                holder.returnBtn.setVisibility(View.VISIBLE);
                holder.cancelBtn.setVisibility(View.GONE);
                holder.orderStatusTV.setText("已评价");
                holder.repayBtn.setVisibility(View.GONE);
                break;
            case 15://已发起退货申请
                // For statuses 15 to 20 the card offers no actions: the action bar and every
                // button are hidden.
                holder.oprLayout.setVisibility(View.GONE);
                holder.receiveBtn.setVisibility(View.GONE);
                holder.commentBtn.setVisibility(View.GONE);
                holder.returnBtn.setVisibility(View.GONE);
                holder.cancelBtn.setVisibility(View.GONE);
                holder.repayBtn.setVisibility(View.GONE);
                holder.orderStatusTV.setText("已发起退货申请");
                break;
            case 16://退货申请已通过
                holder.oprLayout.setVisibility(View.GONE);
                holder.receiveBtn.setVisibility(View.GONE);
                holder.commentBtn.setVisibility(View.GONE);
                holder.returnBtn.setVisibility(View.GONE);
                holder.cancelBtn.setVisibility(View.GONE);
                holder.repayBtn.setVisibility(View.GONE);
                holder.orderStatusTV.setText("退货申请已通过");
                break;
            case 17://退货申请被驳回
                holder.oprLayout.setVisibility(View.GONE);
                holder.receiveBtn.setVisibility(View.GONE);
                holder.commentBtn.setVisibility(View.GONE);
                holder.returnBtn.setVisibility(View.GONE);
                holder.cancelBtn.setVisibility(View.GONE);
                holder.repayBtn.setVisibility(View.GONE);
                holder.orderStatusTV.setText("退货申请被驳回");
                break;
            case 18://退货已收到
                holder.oprLayout.setVisibility(View.GONE);
                holder.receiveBtn.setVisibility(View.GONE);
                holder.commentBtn.setVisibility(View.GONE);
                holder.returnBtn.setVisibility(View.GONE);
                holder.cancelBtn.setVisibility(View.GONE);
                holder.repayBtn.setVisibility(View.GONE);
                holder.orderStatusTV.setText("退货已收到");
                break;
            case 19://退款成功
                holder.oprLayout.setVisibility(View.GONE);
                holder.receiveBtn.setVisibility(View.GONE);
                holder.commentBtn.setVisibility(View.GONE);
                holder.returnBtn.setVisibility(View.GONE);
                holder.cancelBtn.setVisibility(View.GONE);
                holder.repayBtn.setVisibility(View.GONE);
                holder.orderStatusTV.setText("退款成功");
                break;
            case 20://订单已取消
                holder.oprLayout.setVisibility(View.GONE);
                holder.receiveBtn.setVisibility(View.GONE);
                holder.commentBtn.setVisibility(View.GONE);
                holder.returnBtn.setVisibility(View.GONE);
                holder.cancelBtn.setVisibility(View.GONE);
                holder.repayBtn.setVisibility(View.GONE);
                holder.orderStatusTV.setText("订单已取消");
                break;
            default:
                break;
        }
    }

    /**
     * 重新支付订单
     * @param order
     */
    public void repayOrder(Order order){
        // The user cannot cancel the dialog; it stays open until the request's onFinished callback
        // dismisses it.
        progressDialog = new ProgressDialog(activity);
        progressDialog.setMessage("正在支付……");
        progressDialog.setIndeterminate(true);//设置是否模糊的显示进度信息
        progressDialog.setCancelable(false);
        progressDialog.show();

        // The request carries only the order number and the stored pay type; the reply supplies
        // the payment data.
        Map<String,String> paramMap = new HashMap<String, String>();
        paramMap.put("order_no",order.getOrder_no());
        paramMap.put("pay_type",String.valueOf(order.getPay_type()));
        HttpUtil.callService(activity,"repayOrder",paramMap,new RequestCallBack(){
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                // When checkResultToast returns false, nothing else happens here and the dialog
                // still closes in onFinished.
                if(HttpUtil.checkResultToast(activity,result)){
                    JSONObject outobj = JSON.parseObject(result).getJSONObject("out");
                    // A missing "out" object, or one whose JSON text is empty, counts as a failed
                    // payment and only a toast is shown.
                    if(outobj != null && !"".equals(outobj.toJSONString())){
                        String wxpay_json = outobj.getString("wxpay_json");
                        String alipay_json = outobj.getString("alipay_json");

                        Intent intent = new Intent();
                        intent.setClass(activity, PayActivity.class);
                        // The product name and description both use a fixed label built around the
                        // number of product entries in the order.
                        intent.putExtra("orderAmount",order.getAmount());
                        intent.putExtra("productName", "康宁优选"+order.getProductList().size()+"件健康商品");
                        intent.putExtra("productDesc","康宁优选"+order.getProductList().size()+"件健康商品");
                        intent.putExtra("orderNo", order.getOrder_no());


                        // Both payment fields are read from the reply, but only the one matching
                        // the pay type is passed on; a pay type other than 3 or 4 passes neither.
                        if(3 == order.getPay_type()){//支付宝支付
                            intent.putExtra("alipay_json", alipay_json);
                        }else if(4 == order.getPay_type()){//微信支付
                            intent.putExtra("wxpay_json", wxpay_json);
                        }

                        // pay_type travels as a string, for example "3", just as in the request
                        // parameters.
                        intent.putExtra("pay_type",String.valueOf(order.getPay_type()));

                        activity.startActivity(intent);
                    }else{
                        Toast.makeText(activity, "支付失败，网络通信异常", Toast.LENGTH_LONG).show();
                    }
                }
            }

            @Override
            public void onFinished() {
                super.onFinished();
                // Closes the progress dialog opened at the start of repayOrder.
                progressDialog.dismiss();
            }
        });
    }

    /**
     * 操作订单
     * @param order
     * @param op_type
     * @param status
     * @param msg
     */
    private void oprOrder(final Order order, final String op_type, final int status, String msg){
        // op_type goes to the server, while status is the value written into the local Order once
        // the server accepts; msg is the confirmation question.
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);

        builder.setMessage(msg);
        builder.setTitle("提示");

        //添加AlertDialog.Builder对象的setPositiveButton()方法
        //添加确定按钮监听
        builder.setPositiveButton("确认",new DialogInterface.OnClickListener(){

            @Override

            public void onClick(DialogInterface dialogInterface, int i) {
                String order_id =   order.getOrder_id();
                Map<String,String> paramMap = new HashMap<String, String>();
                // user_id comes from local storage and falls back to an empty string when none is
                // saved.
                paramMap.put("user_id", mLocalStorage.getString("user_id", ""));
                paramMap.put("order_id",order_id);
                paramMap.put("op_type",op_type);
                // The request starts on confirmation, and the dialog is dismissed right after
                // without waiting for the reply.
                HttpUtil.callService(activity, "chgOrderStatus", paramMap, new RequestCallBack() {
                    @Override
                    public void onSuccess(String result) {
                        super.onSuccess(result);
                        if (HttpUtil.checkResultToast(activity, result)) {
                            String retMsg = JSON.parseObject(result).getString("retMsg");
                            Toast.makeText(activity, retMsg, Toast.LENGTH_LONG).show();
                            // The status is not read back from the reply: the Order takes the
                            // value the caller supplied. notifyDataSetChanged then rebinds, so the
                            // switch in onBindViewHolder shows that status's buttons.
                            order.setStatus(status);
                            //动态刷新界面
                            OrderRecyclerViewAdapter.this.notifyDataSetChanged();
                        }
                    }
                });
                dialogInterface.dismiss();
            }

        });
        //添加取消按钮监听
        builder.setNegativeButton("取消",new DialogInterface.OnClickListener(){
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // Cancel only closes the dialog; no request is sent and the order is unchanged.
                dialogInterface.dismiss();
            }

        });
        builder.create().show();
    }

    /**
     * Looks up every child view once when the holder is created; onBindViewHolder only reads these
     * references.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView storeNameTV;
        ImageView productIconIV;
        TextView productNumTV;
        TextView productInfoTV;
        TextView productNameTV;
        TextView productPriceTV;
        TextView orderInfoTV;
        TextView orderStatusTV;
        Button cancelBtn;
        Button receiveBtn;
        Button commentBtn;
        Button returnBtn;
        Button repayBtn;
        LinearLayout oprLayout;

        HorizontalScrollView multiProdcutScroll;
        LinearLayout multiProdcutLayout;
        /**
         * The single-product row and the multi-product scroll fill the same spot; onBindViewHolder
         * shows exactly one of them.
         */
        LinearLayout singleProdcutLayout;

        public ViewHolder(View view) {
            super(view);
            oprLayout = (LinearLayout) view.findViewById(R.id.oprLayout);

            multiProdcutLayout = (LinearLayout) view.findViewById(R.id.multiProdcutLayout);

            multiProdcutScroll = (HorizontalScrollView) view.findViewById(R.id.multiProdcutScroll);
            singleProdcutLayout = (LinearLayout) view.findViewById(R.id.singleProdcutLayout);
            productIconIV = (ImageView) view.findViewById(R.id.productIconIV);
            orderStatusTV = (TextView) view.findViewById(R.id.orderStatusTV);
            storeNameTV = (TextView) view.findViewById(R.id.storeNameTV);

            productNameTV = (TextView) view.findViewById(R.id.productNameTV);
            productPriceTV = (TextView) view.findViewById(R.id.productPriceTV);
            productInfoTV = (TextView) view.findViewById(R.id.productInfoTV);
            productNumTV = (TextView) view.findViewById(R.id.productNumTV);
            orderInfoTV = (TextView) view.findViewById(R.id.orderInfoTV);
            receiveBtn = (Button) view.findViewById(R.id.receiveBtn);
            commentBtn = (Button) view.findViewById(R.id.commentBtn);
            returnBtn = (Button) view.findViewById(R.id.returnBtn);
            cancelBtn = (Button) view.findViewById(R.id.cancelBtn);
            repayBtn = (Button) view.findViewById(R.id.repayBtn);
        }

    }
}
