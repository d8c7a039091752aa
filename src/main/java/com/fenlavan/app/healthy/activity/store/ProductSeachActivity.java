/*
 * Shows, in a vertical pull-to-refresh list, the products whose names match a search text passed
 * in the launching intent. initView wires the list, the adapter and the loading listener, then
 * starts a refresh whose listener calls getProductList. Pulling down or tapping the empty-view
 * text reloads from offset zero, and scrolling to the end requests the next page. getProductList
 * asks the getSKUInfosByProductName service for 20 rows near the stored coordinates, fills
 * productList in place for the shared adapter, and advances start_index by the count received.
 */
package com.fenlavan.app.healthy.activity.store;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Html;
import android.util.Log;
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
 * 商品搜索结果
 */
@ContentView(R.layout.activity_productsearch)
public class ProductSeachActivity extends BaseActivity {

    @ViewInject(R.id.productRecyclerView)
    XRecyclerView productRecyclerView;

    @ViewInject(R.id.res_text)
    TextView res_text;

    ProdSearchRecycleViewAdapter adapter;
    /**
     * Shared with the adapter by reference, so it is cleared and filled in place and never
     * reassigned.
     */
    List<Product> productList;
    /**
     * Offset sent with the next load-more; after each successful page it equals productList's
     * size, because it is reset together with clear() and grows by the same count as addAll.
     */
    int start_index = 0;
    /**
     * Stays empty when the intent has no extras; it becomes null if extras exist without
     * search_text, and is sent to the service as it stands.
     */
    String product_name = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i("ProductSeachActivity","进入搜索界面");
        initStatusBar(this, R.color.white, true);
        initHeader("搜索结果", false);

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            product_name = bundle.getString("search_text");
        }
        // Runs after product_name is read, because initView triggers the first request at once.
        initView();

    }

    private void initView() {
        productList = new ArrayList<>();
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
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
        // getProductList(true) as the first load, so the listener must already be in place.
        productRecyclerView.setRefreshing(true);
        productRecyclerView.setEmptyView(res_text);
        // Tapping the prompt text starts a new refresh, so the empty view also serves as a retry
        // button.
        res_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                productRecyclerView.setRefreshing(true);
            }
        });
    }

    private void getProductList(final boolean isRefresh) {
        Map<String, String> param = new HashMap<>();
        param.put("store_id", ""); //门店主键
        param.put("product_name", product_name); //商品名称
        // A refresh always asks for offset 0 whatever start_index holds; a load-more asks for the
        // count already held, for example 40 after two full pages.
        param.put("start_index", String.valueOf(isRefresh ? 0 : start_index)); //开始,需转成字符串
        param.put("rows", "20"); //每次加载20条数据
        // Coordinates are read from local storage and go out as empty strings when none have been
        // saved.
        String bd_latitude=mLocalStorage.getString("bd_latitude","");
        String bd_longitude=mLocalStorage.getString("bd_longitude","");
        param.put("latitude", bd_latitude); //纬度
        param.put("longitude", bd_longitude); //经度
        HttpUtil.callService(this, "getSKUInfosByProductName", param, new RequestCallBack() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                // When checkResult rejects the response, the items and offset stay untouched and
                // only the empty-view text is set.
                if (HttpUtil.checkResult(mContext, result)) {
                    JSONObject jsonObject = JSON.parseObject(result);
                    String json = jsonObject.getString("out");
                    // A missing or empty out field keeps the current items and offset and only
                    // sets the no-products prompt.
                    if (Utils.isNull(json)) {
                        res_text.setText(Html.fromHtml("没有发现商品" + "<br><font color=\"#e25657\">点击刷新</font>"));
                        adapter.notifyDataSetChanged();
                    } else {
                        List<Product> productListTmp = JSON.parseArray(json, Product.class);
                        // An empty page keeps the old items and offset, even on a refresh, and
                        // falls through to the prompt below.
                        if (productListTmp.size() > 0) {
                            if (isRefresh) {
                                // Cleared only once the new page has arrived, so the old items
                                // and the offset after them stay while the request runs.
                                productList.clear();
                                start_index = 0;
                            }
                            if (productListTmp.size() > 0) {
                                productList.addAll(productListTmp);
                            } else {
                                //判断是否存在数据
                                if (isRefresh) {
                                    res_text.setText(Html.fromHtml("没有发现商品" + "<br><font color=\"#e25657\">点击刷新</font>"));
                                    adapter.notifyDataSetChanged();
                                }
                            }
                            // Example: a refresh returning 20 items sets start_index to 20; the
                            // next load-more sends 20 and, receiving 7, moves it to 27.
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
                // Ends the indicator of the kind this request started with: pull-down refresh or
                // load-more.
                if (isRefresh) {
                    productRecyclerView.refreshComplete();
                } else {
                    productRecyclerView.loadMoreComplete();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                // A failed request keeps items and offset, so a later load-more resumes from the
                // same offset; only the prompt changes to the failure message.
                res_text.setText(Html.fromHtml("非常抱歉，数据加载失败" + "<br><font color=\"#e25657\">点击刷新</font>"));
                adapter.notifyDataSetChanged();
            }
        });
    }
}
