/*
 * Shows the signed-in user's shopping cart as a paged, pull-to-refresh list and lets the user
 * delete or order the rows they have selected. Pages of up to 10 rows come from the
 * "getShoppingCartGoods" service. They are appended to shopCartList, which the adapter also holds,
 * and start_index tracks the offset of the next page. The adapter reports the current selection,
 * which is kept in mSelectShopCart and totalled into the price label. The delete and order buttons
 * both act on that stored selection, so they do nothing until the adapter has reported one.
 */
package com.fenlavan.app.healthy.activity.store;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.jcodecraeer.xrecyclerview.ProgressStyle;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.fenlavan.app.healthy.BaseActivity;
import com.fenlavan.app.healthy.R;
import com.fenlavan.app.healthy.adapter.ShopCartRecyclerViewAdapter;
import com.fenlavan.app.healthy.callback.RequestCallBack;
import com.fenlavan.app.healthy.entity.ProductDetail;
import com.fenlavan.app.healthy.entity.ProductParcelable;
import com.fenlavan.app.healthy.entity.ShopCart;
import com.fenlavan.app.healthy.util.HttpUtil;
import com.fenlavan.app.healthy.util.Utils;
import com.fenlavan.app.healthy.view.CustomButton;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 购物车
 */
@ContentView(R.layout.activity_shopcart)
public class ShopCartActivity extends BaseActivity {

    @ViewInject(R.id.rightButton)
    Button rightButton;
    @ViewInject(R.id.res_text)
    TextView res_text;
    @ViewInject(R.id.xRecyclerView)
    XRecyclerView xRecyclerView;
    @ViewInject(R.id.addOrderBtn)
    CustomButton addOrderBtn;

    @ViewInject(R.id.totalPriceTV)
    TextView totalPriceTV;

    ProgressDialog dialog;
    ShopCartRecyclerViewAdapter adapter;
    /**
     * Shared with the adapter from construction onward; it is changed in place and then re-handed
     * through setData, so the activity and adapter always see the same rows.
     */
    List<ShopCart> shopCartList;
    /**
     * Stays null until the adapter first reports a selection, which is why both buttons test for
     * null as well as for an empty list.
     */
    List<ShopCart> mSelectShopCart;
    int show_type = 0;
    /**
     * Offset sent with the next load-more request; a successful refresh resets it to 0 before
     * adding the rows it received.
     */
    int start_index = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initStatusBar(this, R.color.white, true);
        initHeader("我的购物车", true);
        initView();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        xRecyclerView.setRefreshing(true);
    }

    private void initView() {
        rightButton.setText("删除");
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Deleting needs at least one selected row; otherwise only a toast is shown.
                if (mSelectShopCart != null && mSelectShopCart.size() > 0) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                    builder.setMessage("确认删除吗？");
                    builder.setTitle("提示");
                    builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            // Sends one request per selected row without waiting for the previous
                            // one; each row leaves the list only when its own request succeeds, so
                            // a failed request leaves that row in place.
                            for (ShopCart shopCart : mSelectShopCart) {
                                deleteCart(shopCart);
                            }
                        }
                    });
                    builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                        }
                    });
                    builder.create().show();
                } else {
                    Toast.makeText(mContext, "请选择商品", Toast.LENGTH_LONG).show();
                }
            }
        });

        dialog = new ProgressDialog(this);
        shopCartList = new ArrayList<>();
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        xRecyclerView.setLayoutManager(layoutManager);
        xRecyclerView.setRefreshProgressStyle(ProgressStyle.BallSpinFadeLoader);
        xRecyclerView.setLoadingMoreProgressStyle(7);
        xRecyclerView.setArrowImageView(R.drawable.arrow_downgrey);

        // A refresh always asks for offset 0, and a load-more continues from start_index.
        xRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                getCartList(true);
            }

            @Override
            public void onLoadMore() {
                getCartList(false);
            }
        });

        // The adapter is built on the same list object that the later clear, addAll and remove
        // calls change.
        adapter = new ShopCartRecyclerViewAdapter(this, shopCartList);
        xRecyclerView.setAdapter(adapter);
        // Called only after the loading listener is set, so this first refresh reaches
        // getCartList(true) and loads page one.
        xRecyclerView.setRefreshing(true);
        xRecyclerView.setEmptyView(res_text);
        // Tapping the empty-state text retries the load, matching its "点击刷新" link.
        res_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                xRecyclerView.setRefreshing(true);
            }
        });

        addOrderBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mSelectShopCart != null && mSelectShopCart.size() > 0) {
                    ArrayList<ProductParcelable> productList = new ArrayList<ProductParcelable>();
                    ArrayList<Integer> quantityList = new ArrayList<Integer>();
                    // Each selected row becomes a new ProductDetail with only these seven fields
                    // copied. Its quantity goes into quantityList at the same index, so both lists
                    // must stay the same length and order for the order screen.
                    for (ShopCart shopCart : mSelectShopCart) {
                        ProductParcelable pp = new ProductParcelable();
                        ProductDetail productDetail = new ProductDetail();
                        productDetail.setProduct_icon(shopCart.getProduct_icon());
                        productDetail.setProduct_id(shopCart.getProduct_id());
                        productDetail.setPrice(shopCart.getPrice());
                        productDetail.setStore_id(shopCart.getStore_id());
                        productDetail.setSku_id(shopCart.getSku_id());
                        productDetail.setStore_name(shopCart.getStore_name());
                        productDetail.setProduct_name(shopCart.getProduct_name());
                        pp.setProductDetail(productDetail);
                        productList.add(pp);
                        quantityList.add(shopCart.getQuantity());
                    }
                    Bundle orderBdl = new Bundle();
                    orderBdl.putParcelableArrayList("productList", productList);
                    orderBdl.putIntegerArrayList("quantityList", quantityList);
                    orderBdl.putInt("add_type", 1);
                    switchActivity(OrderAddActivity.class, orderBdl, false);
                } else {
                    Toast.makeText(mContext, "请选择商品", Toast.LENGTH_LONG).show();
                }
            }
        });

        adapter.setOnItemClickListener(new ShopCartRecyclerViewAdapter.OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(List<ShopCart> selectShopCart) {
                // Recomputes the total from scratch on each selection change. An empty selection
                // gives "￥0.0".
                mSelectShopCart = selectShopCart;
                BigDecimal totalAmount = BigDecimal.ZERO;
                for (ShopCart shopCart : selectShopCart) {
                    double price = shopCart.getPrice();
                    // BigDecimal.valueOf goes through the double's decimal string, so a price of
                    // 19.9 stays exactly 19.9. With a quantity of 3, the product is 59.7 and the
                    // label reads "￥59.7".
                    BigDecimal priceBD = BigDecimal.valueOf(price);
                    BigDecimal numBD = new BigDecimal(shopCart.getQuantity());
                    totalAmount = totalAmount.add(priceBD.multiply(numBD));
                }
                totalPriceTV.setText("￥" + totalAmount.doubleValue());
            }
        });
    }

    /**
     * Sends the row's cart_id to "delShoppingCartGoods". Only a reply that passes checkResult
     * removes the row locally and redraws the list.
     */
    private void deleteCart(final ShopCart shopCart) {
        Map<String, String> paramMap = new HashMap<String, String>();
        paramMap.put("cart_id", shopCart.getCart_id());
        HttpUtil.callService(this, "delShoppingCartGoods", paramMap, new RequestCallBack() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                if (HttpUtil.checkResult(mContext, result)) {
                    // List.remove(Object) drops the first element equal to shopCart, so the list
                    // shrinks by at most one.
                    shopCartList.remove(shopCart);
                    adapter.setData(shopCartList);
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * Loads one page of the cart. The isRefresh flag, captured by the callbacks, chooses both the
     * offset sent and which loading indicator is stopped afterward.
     */
    private void getCartList(final boolean isRefresh) {

        Map<String, String> paramMap = new HashMap<String, String>();
        // The user id is read from local storage; an empty string is sent when none is stored.
        paramMap.put("user_id", mLocalStorage.getString("user_id", ""));
        paramMap.put("start_index", String.valueOf(isRefresh ? 0 : start_index));
        // Page size: each request asks for at most 10 rows.
        paramMap.put("rows", "10");
        HttpUtil.callService(this, "getShoppingCartGoods", paramMap, new RequestCallBack() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                // A reply that fails checkResult goes to the final else branch, which leaves the
                // current rows untouched.
                if (HttpUtil.checkResult(mContext, result)) {
                    JSONObject json = JSON.parseObject(result);
                    String outString = json.getString("out");
                    // An empty "out" on a refresh empties shopCartList and the selection, and shows
                    // the empty-state text.
                    if (Utils.isNull(outString)) {
                        if (isRefresh) {
                            shopCartList.clear();
                            start_index = 0;
                        }
                        res_text.setText(Html.fromHtml("没有商品信息<br><font color=\"#e25657\">点击刷新</font>"));
                        adapter.setData(shopCartList);
                        adapter.notifyDataSetChanged();
                    } else {
                        // The "out" string holds a JSON array that is parsed straight into
                        // ShopCart objects.
                        List<ShopCart> list = JSON.parseArray(outString, ShopCart.class);
                        if (isRefresh) {
                            // The old rows are cleared only after a page has parsed, so a failed
                            // refresh keeps what was shown and the offset after it.
                            shopCartList.clear();
                            start_index = 0;
                        }
                        // For example, a refresh that returns 10 rows sets start_index to 10. A
                        // load-more then sends 10, and if it gets 4 rows back, the offset becomes
                        // 14.
                        if (list.size() > 0) {
                            if (list.size() > 0) {
                                shopCartList.addAll(list);
                                adapter.setData(shopCartList);

                            } else {
                                if (isRefresh) {
                                    res_text.setText(Html.fromHtml("没有商品信息<br><font color=\"#e25657\">点击刷新</font>"));
                                    adapter.notifyDataSetChanged();
                                }
                            }
                            // advance the offset by the rows just loaded
                            start_index = start_index + list.size();
                            if (adapter != null) {
                                adapter.notifyDataSetChanged();
                            }

                        } else {
                            // An empty page does not advance start_index, so the next load-more
                            // asks for the same offset again. Selected rows a refresh dropped leave
                            // the selection.
                            res_text.setText(Html.fromHtml("没有商品信息<br><font color=\"#e25657\">点击刷新</font>"));
                            adapter.setData(shopCartList);
                            adapter.notifyDataSetChanged();
                        }
                    }
                } else {
                    // The rows already loaded stay on screen. The message only becomes visible if
                    // the list is empty and the empty view is showing.
                    res_text.setText(Html.fromHtml("没有商品信息<br><font color=\"#e25657\">点击刷新</font>"));
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFinished() {
                super.onFinished();
                if (isRefresh) {
                    xRecyclerView.refreshComplete();
                } else {
                    xRecyclerView.loadMoreComplete();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                String html = "非常抱歉，数据加载失败<br><font color=\"#e25657\">点击刷新</font>";
                res_text.setText(Html.fromHtml(html));
                adapter.notifyDataSetChanged();
            }
        });
    }
}
