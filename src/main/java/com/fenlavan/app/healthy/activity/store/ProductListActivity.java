/*
 * Lists the products of a class or sub-class taken from the intent, in a two-column grid with
 * pull-to-refresh and load-more paging. Both gestures go to getProductList. It sends the class
 * ids, the paging offset, a page size of 20 and the stored location, and appends the returned
 * products to productList, the list the adapter draws from. start_index carries the offset between
 * calls and advances by the number of items in each non-empty result. Empty results and failures
 * put a tap-to-refresh message into res_text, the grid's empty view.
 */
package com.fenlavan.app.healthy.activity.store;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.jcodecraeer.xrecyclerview.ProgressStyle;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.fenlavan.app.healthy.BaseActivity;
import com.fenlavan.app.healthy.R;
import com.fenlavan.app.healthy.adapter.ProdSearchRecycleViewAdapter;
import com.fenlavan.app.healthy.callback.RequestCallBack;
import com.fenlavan.app.healthy.entity.Product;
import com.fenlavan.app.healthy.util.HttpUtil;
import com.fenlavan.app.healthy.util.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_productlist)
public class ProductListActivity extends BaseActivity {

    @ViewInject(R.id.res_text)
    TextView res_text;

    @ViewInject(R.id.productRecyclerView)
    XRecyclerView productRecyclerView;
    ProdSearchRecycleViewAdapter adapter;

    List<Product> productList;

    /**
     * Defaults used when there are no extras; title also falls back to a fixed heading when
     * Utils.isNull flags it.
     */
    String title = "";
    String class_id = "";
    String subclass_id = "";
    /**
     * Offset of the next load-more page; only non-empty results in getProductList change it.
     */
    int start_index = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initStatusBar(this, R.color.white, true);
        Bundle bundle = getIntent().getExtras();
        if(bundle != null){
            title = bundle.getString("title");
            class_id = bundle.getString("class_id");
            subclass_id = bundle.getString("subclass_id");
            // A missing subclass_id becomes an empty string, so the request sends "" rather than
            // null.
            if(subclass_id == null){
                subclass_id = "";
            }
        }

        if (Utils.isNull(title)) {
            title = "产品列表";
        }
        initHeader(title, false);

        initView();
    }

    private void initView() {

        productList = new ArrayList<>();

        // Two products per row.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 2);
        //设置布局管理器
        productRecyclerView.setLayoutManager(layoutManager);

        //设置刷新和加载更多时的进度样式
        productRecyclerView.setRefreshProgressStyle(ProgressStyle.BallSpinFadeLoader);
        productRecyclerView.setLoadingMoreProgressStyle(7);
        productRecyclerView.setArrowImageView(R.drawable.arrow_downgrey);

        // Set before the setRefreshing(true) call below, since that call fires onRefresh and so
        // the first load.
        productRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                getProductList(true);
            }

            @Override
            public void onLoadMore() {
                // load more data here
                getProductList(false);
            }
        });

        // The adapter holds productList itself, so the grid updates by clearing or adding to that
        // list and then calling notifyDataSetChanged.
        adapter = new ProdSearchRecycleViewAdapter(this, productList);
        //设置adapter
        productRecyclerView.setAdapter(adapter);

        productRecyclerView.setRefreshing(true);

        // Shown while productList is empty; tapping it starts another refresh.
        productRecyclerView.setEmptyView(res_text);
        res_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                productRecyclerView.setRefreshing(true);
            }
        });

    }

    /**
     * Pages of 20 items. A refresh sends 0 and resets start_index only when it brings items. After
     * a full page of 20 the next load-more sends 20.
     */
    private void getProductList(final boolean isRefresh) {
        Map<String,String> paramMap=new HashMap<>();
        paramMap.put("class_id", class_id);
        paramMap.put("subclass_id", subclass_id);
        paramMap.put("product_name", "");
        // A load-more sends the running offset: after a 20-item refresh and then a 7-item
        // load-more, the next load-more sends 27.
        paramMap.put("start_index", String.valueOf(isRefresh ? 0 : start_index));
        paramMap.put("rows", "20");

        // Location comes from local storage under bd_latitude and bd_longitude and is sent as
        // empty strings if it was never stored.
        String latitude = mLocalStorage.getString("bd_latitude", "");
        String longitude = mLocalStorage.getString("bd_longitude", "");
        paramMap.put("latitude", latitude);
        paramMap.put("longitude", longitude);

        HttpUtil.callService(this, "getSKUInfosByClassByProductName", paramMap,
                new RequestCallBack() {

                    @Override
                    public void onSuccess(String result) {
                        super.onSuccess(result);
                        String html;
                        if (HttpUtil.checkResult(mContext, result)) {
                            String outString = JSON.parseObject(result).getString("out");

                            // An "out" that Utils.isNull flags leaves productList and start_index
                            // unchanged and only sets the empty-view message.
                            if (Utils.isNull(outString)) {
                                html = "没有发现商品<br><font color=\"#e25657\">点击刷新</font>";
                                res_text.setText(Html.fromHtml(html));

                                adapter.notifyDataSetChanged();
                            } else {
                                List<Product> list = JSON.parseArray(outString, Product.class);
                                if (list.size() > 0) {
                                    if (isRefresh) {
                                        // Old items and the offset after them are dropped only
                                        // when a refresh actually returns products.
                                        productList.clear();
                                        start_index = 0;
                                    }

                                    if (list.size() > 0) {
                                        productList.addAll(list);
                                    } else if (isRefresh) {
                                        html = "没有发现商品<br><font color=\"#e25657\">点击刷新</font>";
                                        res_text.setText(Html.fromHtml(html));
                                        adapter.notifyDataSetChanged();
                                    }

                                    // 下一页的起始位置只前进本次加载的条数
                                    start_index += list.size();
                                    if (adapter != null) {
                                        adapter.notifyDataSetChanged();
                                    }
                                } else {
                                    // A load-more that returns an empty array also ends here, so
                                    // the offset stays put and the next load-more asks for the
                                    // same position.
                                    html = "没有发现商品<br><font color=\"#e25657\">点击刷新</font>";
                                    res_text.setText(Html.fromHtml(html));
                                    adapter.notifyDataSetChanged();
                                }
                            }
                        } else {
                            // Failed result check: same message, and the list is left untouched.
                            html = "没有发现商品<br><font color=\"#e25657\">点击刷新</font>";
                            res_text.setText(Html.fromHtml(html));
                            adapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onFinished() {
                        super.onFinished();
                        // Matches the progress state this call started with, so the header or
                        // footer stops after success and error alike.
                        if (isRefresh) {
                            productRecyclerView.refreshComplete();
                        } else {
                            productRecyclerView.loadMoreComplete();
                        }
                    }

                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {
                        super.onError(ex, isOnCallback);
                        // Errors keep the current items; the message is only visible when the list
                        // is empty.
                        String html = "非常抱歉，数据加载失败<br><font color=\"#e25657\">点击刷新</font>";
                        res_text.setText(Html.fromHtml(html));
                        adapter.notifyDataSetChanged();
                    }
                });
    }
}
