/*
 * Shows one order fetched from the server by its id and lets the user act on it according to the
 * order's status. onCreate reads the id from the intent extras and calls getOrderDetail. Its
 * success callback stores the parsed Order in the order field, then runs initView, which fills the
 * texts and the product area, attaches the button listeners and sets which buttons are visible for
 * the status. The receive, return and cancel buttons go through oprOrder, which confirms in a
 * dialog, posts a status change and on success writes the new status into the same Order and
 * reruns initView. The comment button goes through orderComment, which switches the views to their
 * reviewed state directly. initView reads the order field, so it runs only from these success
 * callbacks, after order is set.
 */
package com.fenlavan.app.healthy.activity.store;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.fenlavan.app.healthy.BaseActivity;
import com.fenlavan.app.healthy.R;
import com.fenlavan.app.healthy.callback.RequestCallBack;
import com.fenlavan.app.healthy.entity.Order;
import com.fenlavan.app.healthy.entity.ProductSale;
import com.fenlavan.app.healthy.util.HttpUtil;
import com.fenlavan.app.healthy.util.ImageUtil;
import com.fenlavan.app.healthy.util.Utils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.common.util.DensityUtil;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_order_detail)
public class OrderDetailActivity extends BaseActivity {
    @ViewInject(R.id.receiveUserTV)
    private TextView receiveUserTV;
    @ViewInject(R.id.userAddrTV)
    private TextView userAddrTV;
    @ViewInject(R.id.storeNameTV)
    private TextView storeNameTV;
    @ViewInject(R.id.totalPriceTV)
    private TextView totalPriceTV;
    @ViewInject(R.id.sendTypeTV)
    private TextView sendTypeTV;
    @ViewInject(R.id.payTypeTV)
    private TextView payTypeTV;
    @ViewInject(R.id.notesEditText)
    private TextView notesEditText;
    @ViewInject(R.id.productIconIV)
    private ImageView productIconIV;
    @ViewInject(R.id.productNameTV)
    private TextView productNameTV;
    @ViewInject(R.id.productNumTV)
    private TextView productNumTV;
    @ViewInject(R.id.productInfoTV)
    private TextView productInfoTV;
    @ViewInject(R.id.productPriceTV)
    private TextView productPriceTV;

    /**
     * Holds the single-product row. initView hides it and shows the two multi-product views when
     * the order has more than one product.
     */
    @ViewInject(R.id.singleProdcutLayout)
    private LinearLayout singleProdcutLayout;
    @ViewInject(R.id.multiProdcutScroll)
    private HorizontalScrollView multiProdcutScroll;
    @ViewInject(R.id.multiProdcutLayout)
    private LinearLayout multiProdcutLayout;

    /**
     * Made visible for statuses 13 and 14 and after a successful comment. No path in this class
     * sets it back to hidden.
     */
    @ViewInject(R.id.commentLayout)
    private LinearLayout commentLayout;
    @ViewInject(R.id.ratingBar)
    private RatingBar ratingBar;
    @ViewInject(R.id.commentEditText)
    private EditText commentEditText;

    @ViewInject(R.id.orderStatusTV)
    private TextView orderStatusTV;
    /**
     * Container of the four action buttons. Statuses 15 to 20 hide it entirely, while 10 to 14
     * show it with only the buttons that apply.
     */
    @ViewInject(R.id.oprLayout)
    private LinearLayout oprLayout;
    @ViewInject(R.id.receiveBtn)
    private Button receiveBtn;
    @ViewInject(R.id.commentBtn)
    private Button commentBtn;
    @ViewInject(R.id.returnBtn)
    private Button returnBtn;
    @ViewInject(R.id.cancelBtn)
    private Button cancelBtn;

    /*************************** 公共参数******************************/
    private Order order;
    /**
     * Sent as the id in getOrderDetail. Starts empty and is set once in onCreate before the
     * request goes out.
     */
    private String order_id="";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initStatusBar(this, R.color.white, true);
        initHeader("订单详情", false);

        Bundle bundle = getIntent().getExtras();
        // Two extra keys are accepted. "order_id" is read first, and "content_param" is used when
        // Utils.isNull rejects that value, so both kinds of extras end up in the same field.
        order_id = bundle.getString("order_id");
        if(Utils.isNull(order_id)){
            order_id = bundle.getString("content_param");
        }
        // The request is asynchronous, so the views keep their layout defaults until the callback
        // runs initView.
        getOrderDetail();
    }

    /**
     * Sends order_id to the "getOrderDetail" service. Only when HttpUtil.checkResult accepts the
     * response is its "out" member parsed into an Order. A null parse result shows a long toast
     * and leaves the screen unfilled; otherwise initView renders it. A rejected response does
     * nothing here beyond what checkResult and the base callback do.
     */
    private void getOrderDetail() {
        Map<String, String> paramMap = new HashMap<>();
        paramMap.put("order_id", order_id);
        HttpUtil.callService(this, "getOrderDetail", paramMap, new RequestCallBack() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                if (HttpUtil.checkResult(mContext, result)) {
                    JSONObject obj = JSON.parseObject(result);
                    // Replaces the order field. oprOrder later changes the status on this same
                    // object rather than fetching it again.
                    order = JSON.parseObject(obj.getString("out"), Order.class);
                    if(order==null){
                        Toast.makeText(mContext, "订单不存在或已删除", Toast.LENGTH_LONG).show();
                    }else{
                        initView();
                    }
                }
            }
        });
    }

    /**
     * Renders order into the views and decides which actions are offered. It runs again after each
     * successful status change, so most steps set view state outright instead of building on the
     * previous run. The four click listeners are created anew each time and replace the earlier
     * ones, and the icon strip is emptied before it is rebuilt.
     */
    private void initView() {
        receiveUserTV.setText("收货人："+order.getContacts()+"("+ order.getContact_phone()+")");
        userAddrTV.setText("地址："+order.getAddress());
        storeNameTV.setText(order.getStore_name());
        // The amount is shown exactly as the Order returns it, after the yuan sign, with no
        // rounding or formatting.
        totalPriceTV.setText("￥" +order.getAmount());

        // Only send type 1 maps to pickup by the user; every other value, including 0, is shown as
        // home delivery.
        if(order.getSend_type()==1){
            sendTypeTV.setText("用户自取");
        }else{
            sendTypeTV.setText("送货上门");
        }

        // A pay_type outside 1 to 5 matches no branch and leaves payTypeTV with whatever text it
        // already had.
        int pay_type = order.getPay_type();
        //支付方式,1货到付款，2网银支付，3支付宝，4微信支付，5值卡抵扣
        if(pay_type==1){
            payTypeTV.setText("货到付款");
        }else if(pay_type==2){
            payTypeTV.setText("网银支付");
        }else if(pay_type==3){
            payTypeTV.setText("支付宝");
        }else if(pay_type==4){
            payTypeTV.setText("微信支付");
        }else if(pay_type==5){
            payTypeTV.setText("值卡抵扣");
        }

        notesEditText.setText(order.getNotes());

        // One product fills the single-product row. Two or more replace it with a horizontal strip
        // of tappable icons. An empty list skips both and leaves the product area as laid out.
        List<ProductSale> productList = order.getProductList();
        if(productList.size()>0){
            if(productList.size()==1){
                ProductSale productSale = productList.get(0);
                productNameTV.setText(productSale.getProduct_name());
                productNumTV.setText(String.valueOf(productSale.getQuantity()));
                productInfoTV.setText(productSale.getSku_name());
                productPriceTV.setText("￥" + productSale.getProduct_price());
                ImageUtil.display(productIconIV, productSale.getProduct_icon(), ImageView.ScaleType.FIT_XY, R.drawable.default_image);
            }else{
                // With several products the store-name line is overwritten by a count. For
                // example, three products show "已选择3种商品".
                storeNameTV.setText("已选择"+productList.size()+"种商品");
                singleProdcutLayout.setVisibility(View.GONE);
                multiProdcutScroll.setVisibility(View.VISIBLE);
                multiProdcutLayout.setVisibility(View.VISIBLE);

                // All icons share one LayoutParams instance: a 70dp square with a 10dp right
                // margin, and 2dp padding set per view, converted to pixels by DensityUtil. On a
                // screen with density 2, for example, each icon is about 140 pixels wide.
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.width = DensityUtil.dip2px(70);
                layoutParams.height = DensityUtil.dip2px(70);
                layoutParams.rightMargin = DensityUtil.dip2px(10);
                int paddingVal = DensityUtil.dip2px(2);

                // initView can run again after a status change; avoid duplicating the product icons
                multiProdcutLayout.removeAllViews();
                for(int i=0; i<productList.size(); i++){
                    // Declared final so the click listener can capture this product. Tapping its
                    // icon opens ProductActivity with the product's sku_id in the bundle.
                    final ProductSale productSale = productList.get(i);
                    ImageView productIV = new ImageView(this);
                    productIV.setLayoutParams(layoutParams);
                    productIV.setBackgroundResource(R.color.white);
                    productIV.setScaleType(ImageView.ScaleType.FIT_XY);
                    productIV.setPadding(paddingVal,paddingVal,paddingVal,paddingVal);
                    ImageUtil.display(productIV, productSale.getProduct_icon(), ImageView.ScaleType.FIT_XY, R.drawable.default_image);
                    multiProdcutLayout.addView(productIV);
                    productIV.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Bundle bundle = new Bundle();
                            bundle.putString("sku_id", productSale.getSku_id());
                            switchActivity(ProductActivity.class, bundle, false);
                        }
                    });
                }
            }
        }

        /**
         * 状态：0 全部 10 待付款 11 已付款 12 待收货 13 已收货 14 已评价 15 已发起退货申请
         * 16 退货申请已同意 17 退货申请被驳回 18 退货申请已收到'退货产品'，退换在审核中 19退款成功 20 已取消
         **/
        receiveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The status passed here is applied only locally after success. The server
                // receives just user_id, order_id and op_type. Receive and cancel both send
                // op_type "0" and differ only in the status 13 or 20, while return sends "1" with
                // 15.
                oprOrder(order, "0", 13, "您确认收到货物吗？");
            }
        });
        commentBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String comment = commentEditText.getText().toString();
                float star = ratingBar.getRating();
                // The rating is truncated to an int before sending. For example, 3.5 stars is sent
                // as 3.
                orderComment(order, comment, (int) star);
            }
        });
        returnBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                oprOrder(order, "1", 15, "您确认退货吗？");
            }
        });
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                oprOrder(order, "0", 20, "您确认取消订单吗？");
            }
        });

        // Each value from 10 to 20 sets all four buttons and the status text. Any other value,
        // including 0, matches no case and leaves the buttons and text as the layout or an earlier
        // run left them.
        int status = order.getStatus();
        switch (status) {
            case 10:
                oprLayout.setVisibility(View.VISIBLE);
                receiveBtn.setVisibility(View.GONE);
                commentBtn.setVisibility(View.GONE);
                returnBtn.setVisibility(View.GONE);
                cancelBtn.setVisibility(View.VISIBLE);
                orderStatusTV.setText("订单状态：订单已提交");
                break;
            case 11:
                oprLayout.setVisibility(View.VISIBLE);
                receiveBtn.setVisibility(View.GONE);
                commentBtn.setVisibility(View.GONE);
                returnBtn.setVisibility(View.GONE);
                cancelBtn.setVisibility(View.VISIBLE);
                orderStatusTV.setText("订单状态：订单已支付");
                break;
            case 12:
                oprLayout.setVisibility(View.VISIBLE);
                receiveBtn.setVisibility(View.VISIBLE);
                commentBtn.setVisibility(View.GONE);
                returnBtn.setVisibility(View.GONE);
                cancelBtn.setVisibility(View.GONE);
                orderStatusTV.setText("订单状态：订单已发货");
                break;
            // Status 13 opens the comment area editable, so the user can rate and then press the
            // comment button.
            case 13:
                oprLayout.setVisibility(View.VISIBLE);
                receiveBtn.setVisibility(View.GONE);
                commentBtn.setVisibility(View.VISIBLE);
                returnBtn.setVisibility(View.VISIBLE);
                cancelBtn.setVisibility(View.GONE);
                orderStatusTV.setText("订单状态：已确认收货");
                commentLayout.setVisibility(View.VISIBLE);
                break;
            // Status 14 shows the same area read-only. The text field loses its cursor and focus,
            // and the rating bar becomes an indicator, so neither can be changed. orderComment
            // repeats this block after a successful comment.
            case 14:
                oprLayout.setVisibility(View.VISIBLE);
                receiveBtn.setVisibility(View.GONE);
                commentBtn.setVisibility(View.GONE);
                returnBtn.setVisibility(View.VISIBLE);
                cancelBtn.setVisibility(View.GONE);
                orderStatusTV.setText("订单状态：已评价");
                commentLayout.setVisibility(View.VISIBLE);
                commentEditText.setCursorVisible(false);
                commentEditText.setFocusable(false);
                commentEditText.setFocusableInTouchMode(false);
                ratingBar.setIsIndicator(true);
                break;
            case 15:
                oprLayout.setVisibility(View.GONE);
                receiveBtn.setVisibility(View.GONE);
                commentBtn.setVisibility(View.GONE);
                returnBtn.setVisibility(View.GONE);
                cancelBtn.setVisibility(View.GONE);
                orderStatusTV.setText("订单状态：已发起退货申请");
                break;
            case 16:
                oprLayout.setVisibility(View.GONE);
                receiveBtn.setVisibility(View.GONE);
                commentBtn.setVisibility(View.GONE);
                returnBtn.setVisibility(View.GONE);
                cancelBtn.setVisibility(View.GONE);
                orderStatusTV.setText("订单状态：退货申请已通过");
                break;
            case 17:
                oprLayout.setVisibility(View.GONE);
                receiveBtn.setVisibility(View.GONE);
                commentBtn.setVisibility(View.GONE);
                returnBtn.setVisibility(View.GONE);
                cancelBtn.setVisibility(View.GONE);
                orderStatusTV.setText("订单状态：退货申请被驳回");
                break;
            case 18:
                oprLayout.setVisibility(View.GONE);
                receiveBtn.setVisibility(View.GONE);
                commentBtn.setVisibility(View.GONE);
                returnBtn.setVisibility(View.GONE);
                cancelBtn.setVisibility(View.GONE);
                orderStatusTV.setText("订单状态：退货已收到");
                break;
            case 19:
                oprLayout.setVisibility(View.GONE);
                receiveBtn.setVisibility(View.GONE);
                commentBtn.setVisibility(View.GONE);
                returnBtn.setVisibility(View.GONE);
                cancelBtn.setVisibility(View.GONE);
                orderStatusTV.setText("订单状态：退款成功");
                break;
            case 20:
                oprLayout.setVisibility(View.GONE);
                receiveBtn.setVisibility(View.GONE);
                commentBtn.setVisibility(View.GONE);
                returnBtn.setVisibility(View.GONE);
                cancelBtn.setVisibility(View.GONE);
                orderStatusTV.setText("订单状态：订单已取消");
                break;
        }
    }

    /**
     * Asks for confirmation with msg. On confirm it disables the pressed button, posts op_type for
     * the order to "chgOrderStatus" and dismisses the dialog without waiting for the reply. When
     * checkResultToast accepts the reply, it toasts retMsg, sets status on the passed order and
     * reruns initView. Every caller passes the order field, so the new buttons for that status
     * appear without reloading the detail. Cancelling the dialog sends nothing.
     */
    private void oprOrder(final Order order, final String op_type, final int status, String msg) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setMessage(msg);
        builder.setTitle("提示");
        builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // The button is chosen by target status, so a second tap cannot start the same
                // request while one is in flight. Statuses other than 13, 15 and 20 disable
                // nothing.
                if(status==13){
                    receiveBtn.setEnabled(false);
                }else if(status==15){
                    returnBtn.setEnabled(false);
                }else if(status==20){
                    cancelBtn.setEnabled(false);
                }

                String order_id = order.getOrder_id();
                Map<String, String> paramMap = new HashMap<>();
                // The user id comes from local storage; when none is stored an empty string is
                // sent.
                paramMap.put("user_id", mLocalStorage.getString("user_id",""));
                paramMap.put("order_id", order_id);
                paramMap.put("op_type", op_type);
                HttpUtil.callService(mContext, "chgOrderStatus", paramMap, new RequestCallBack() {
                    @Override
                    public void onSuccess(String result) {
                        super.onSuccess(result);
                        if (HttpUtil.checkResultToast(mContext, result)) {
                            String retMsg = JSON.parseObject(result).getString("retMsg");
                            Toast.makeText(mContext, retMsg, Toast.LENGTH_LONG).show();
                            // The status is changed only after the server accepts the request.
                            // initView then redraws for it, for example 12 to 13 hides receive and
                            // shows comment and return.
                            order.setStatus(status);
                            initView();
                        }
                    }
                });
                // Runs right after the request is queued, so the dialog closes before the reply
                // arrives.
                dialog.dismiss();
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    /**
     * Sends the comment text and whole-number star rating, with the stored user id and the order's
     * id, to the "orderComment" service. On success it toasts retMsg and applies the same view
     * state as status 14 in initView, directly on the views. The order's status field is not
     * changed here, so a later initView run still draws from the old status.
     */
    private void orderComment(final Order order, String comment, final int star) {
        String order_id = order.getOrder_id();
        Map<String, String> paramMap = new HashMap<>();
        paramMap.put("user_id", mLocalStorage.getString("user_id",""));
        paramMap.put("order_id", order_id);
        paramMap.put("comment", comment);
        paramMap.put("star", star+"");
        HttpUtil.callService(mContext, "orderComment", paramMap, new RequestCallBack() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                if (HttpUtil.checkResultToast(mContext, result)) {
                    String retMsg = JSON.parseObject(result).getString("retMsg");
                    Toast.makeText(mContext, retMsg, Toast.LENGTH_LONG).show();

                    // Mirrors case 14 of initView line for line. A change to one needs the same
                    // change in the other to keep the two paths alike.
                    oprLayout.setVisibility(View.VISIBLE);
                    receiveBtn.setVisibility(View.GONE);
                    commentBtn.setVisibility(View.GONE);
                    returnBtn.setVisibility(View.VISIBLE);
                    cancelBtn.setVisibility(View.GONE);
                    orderStatusTV.setText("订单状态：已评价");
                    commentLayout.setVisibility(View.VISIBLE);
                    commentEditText.setCursorVisible(false);
                    commentEditText.setFocusable(false);
                    commentEditText.setFocusableInTouchMode(false);
                    ratingBar.setIsIndicator(true);
                }
            }
        });
    }
}
