/*
 * Lists the products of one store, whose id comes from the launching intent, in a two-column
 * pull-to-refresh grid. initView wires the grid, the adapter and the loading listener, then starts
 * a refresh whose listener calls getProductList. A refresh requests offset zero; a load-more
 * requests start_index. getProductList queries getSKUInfosByProductName with the store id and an
 * empty product name, 20 rows at a time. Results are appended to productList, which the adapter
 * shares, and start_index grows by the number received.
 */
package com.fenlavan.app.healthy.activity.store;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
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

/**
 * 商家--产品列表
 */
@ContentView(R.layout.activity_productlist)
public class ProductStoreActivity extends BaseActivity {

    @ViewInject(R.id.productRecyclerView)
    XRecyclerView productRecyclerView;

    @ViewInject(R.id.res_text)
    TextView res_text;

    ProdSearchRecycleViewAdapter adapter;
    /**
     * Shared with the adapter by reference; it is only cleared and refilled in place, never
     * reassigned.
     */
    List<Product> productList;
    /**
     * Offset for the next load-more; after each successful page it equals productList's size,
     * since it resets with clear() and grows by the count that addAll adds.
     */
    int start_index = 0;
    /**
     * Stays empty without extras; it becomes null if extras lack store_id, and is sent as it
     * stands.
     */
    String store_id = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initStatusBar(this, R.color.white, true);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            store_id = bundle.getString("store_id");
        }
        initHeader("产品列表", false);
        // Called last, after store_id is set, because initView fires the first request right away.
        initView();
    }

    private void initView() {
        productList = new ArrayList<>();
        // Two items per row; the adapter is the same one the search screen uses.
        GridLayoutManager manager = new GridLayoutManager(this, 2);
        productRecyclerView.setLayoutManager(manager);
        productRecyclerView.setRefreshProgressStyle(ProgressStyle.BallSpinFadeLoader);
        productRecyclerView.setLoadingMoreProgressStyle(7);
        productRecyclerView.setArrowImageView(R.drawable.arrow_downgrey);
        productRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                getProductList(true);
            }

            @Override
            public void onLoadMore() {
                getProductList(false);
            }
        });
        adapter = new ProdSearchRecycleViewAdapter(this, productList);
        productRecyclerView.setAdapter(adapter);
        // Shows the refresh indicator and, through the listener set above, runs
        // getProductList(true) to load the first page.
        productRecyclerView.setRefreshing(true);
        productRecyclerView.setEmptyView(res_text);
        // Tapping the prompt text restarts the refresh, so the empty view doubles as a retry
        // control.
        res_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                productRecyclerView.setRefreshing(true);
            }
        });
    }

    private void getProductList(final boolean isRefresh) {
        Map<String, String> param = new HashMap<>();
        param.put("store_id", store_id); //门店主键
        // Filtering here is by store only; the name filter is sent empty, and no coordinates are
        // sent.
        param.put("product_name", ""); //商品名称
        // Refresh always starts at 0; a load-more continues from the items already held, for
        // example 20 after one full page.
        param.put("start_index", String.valueOf(isRefresh ? 0 : start_index)); //开始,需转成字符串
        param.put("rows", "20"); //每次加载20条数据
        HttpUtil.callService(this, "getSKUInfosByProductName", param, new RequestCallBack() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                // A rejected response leaves items and offset unchanged and only sets the
                // empty-view text.
                if (HttpUtil.checkResult(mContext, result)) {
                    JSONObject jsonObject = JSON.parseObject(result);
                    String json = jsonObject.getString("out");
                    // Missing or empty out data keeps the current list and offset and only shows
                    // the no-products prompt.
                    if (Utils.isNull(json)) {
                        res_text.setText(Html.fromHtml("没有发现商品" + "<br><font color=\"#e25657\">点击刷新</font>"));
                        adapter.notifyDataSetChanged();
                    } else {
                        List<Product> productListTmp = JSON.parseArray(json, Product.class);
                        // An empty page keeps the old items, even on a refresh, so the grid is not
                        // cleared by it.
                        if (productListTmp.size() > 0) {
                            if (isRefresh) {
                                // Old items and their offset are dropped only after a non-empty
                                // page has arrived.
                                productList.clear();
                                start_index = 0;
                            }
                            if (productListTmp.size() > 0) {
                                productList.addAll(productListTmp);
                            } else {
                                if (isRefresh) {
                                    res_text.setText(Html.fromHtml("没有发现商品" + "<br><font color=\"#e25657\">点击刷新</font>"));
                                    adapter.notifyDataSetChanged();
                                }
                            }
                            // Example: a refresh of 20 sets start_index to 20; a load-more
                            // returning 5 moves it to 25, matching productList's size.
                            start_index += productListTmp.size();
                            if (adapter != null) {
                                adapter.notifyDataSetChanged();
                            }
                        } else {
                            res_text.setText(Html.fromHtml("没有发现商品" + "<br><font color=\"#e25657\">点击刷新</font>"));
                            adapter.notifyDataSetChanged();
                        }
                    }
                } else {
                    res_text.setText(Html.fromHtml("没有发现商品" + "<br><font color=\"#e25657\">点击刷新</font>"));
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFinished() {
                super.onFinished();
                // Stops the indicator matching how this request began: refresh or load-more.
                if (isRefresh) {
                    productRecyclerView.refreshComplete();
                } else {
                    productRecyclerView.loadMoreComplete();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                // On failure the items and offset are kept, so a retry continues where the list
                // stopped; only the failure message is set.
                res_text.setText(Html.fromHtml("非常抱歉，数据加载失败" + "<br><font color=\"#e25657\">点击刷新</font>"));
                adapter.notifyDataSetChanged();
            }
        });
    }
}
