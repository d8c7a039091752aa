/*
 * Shows paged search results for the text passed in the "search_text" extra, in a pull-to-refresh
 * list. Pulling down, the first automatic refresh and tapping the empty-view message all call
 * getContentList(true), which asks for the first page. Scrolling to the end calls
 * getContentList(false), which continues from start_index. The request callback fills the shared
 * contentList, advances start_index and sets the message on res_text. That message is only seen
 * while the list is empty.
 */
package com.fenlavan.app.healthy.activity.information;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.jcodecraeer.xrecyclerview.ProgressStyle;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.fenlavan.app.healthy.BaseActivity;
import com.fenlavan.app.healthy.R;
import com.fenlavan.app.healthy.adapter.InfoSearchRecyclerViewAdapter;
import com.fenlavan.app.healthy.callback.RequestCallBack;
import com.fenlavan.app.healthy.entity.Content;
import com.fenlavan.app.healthy.util.HttpUtil;
import com.fenlavan.app.healthy.util.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 资讯搜索
 */
@ContentView(R.layout.activity_productsearch)
public class InfoSearchActivity extends BaseActivity {

    @ViewInject(R.id.productRecyclerView)
    XRecyclerView productRecyclerView;

    /**
     * Registered below as the list's empty view. Its text is swapped between a no-results message
     * and a load-failure message, and tapping it restarts a refresh.
     */
    @ViewInject(R.id.res_text)
    TextView res_text;//文本

    List<Content> contentList;
    InfoSearchRecyclerViewAdapter adapter;

    /**
     * Offset of the next page to request. It equals the number of items appended since the last
     * refresh that returned results.
     */
    int start_index = 0;
    /**
     * Stays empty when the activity gets no extras. The same value is sent with every page
     * request.
     */
    String search_text = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i("InfoSearchActivity", "进入搜索界面");

        initStatusBar(this, R.color.white, true);
        initHeader("搜索结果",false);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            search_text = bundle.getString("search_text");
        }
        initView();
    }

    private void initView() {
        contentList = new ArrayList<>();

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        productRecyclerView.setLayoutManager(layoutManager);
        productRecyclerView.setRefreshProgressStyle(ProgressStyle.BallSpinFadeLoader);
        productRecyclerView.setLoadingMoreProgressStyle(7);
        productRecyclerView.setArrowImageView(R.drawable.arrow_downgrey);

        // Both gestures share one request method; the flag picks the offset and which progress
        // indicator is closed afterwards.
        productRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                getContentList(true);
            }

            @Override
            public void onLoadMore() {
                getContentList(false);
            }
        });

        // 获取适配器
        adapter = new InfoSearchRecyclerViewAdapter(this, contentList, 1);
        // 设置适配器
        productRecyclerView.setAdapter(adapter);
        // XRecyclerView runs onRefresh when refreshing is switched on, so this starts the first
        // load. That is why the listener and adapter are set before it.
        productRecyclerView.setRefreshing(true);
        productRecyclerView.setEmptyView(res_text);

        // Refreshing reloads from offset 0, so a failed or empty search can be retried with a tap.
        res_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                productRecyclerView.setRefreshing(true);
            }
        });
    }

    /**
     * 请求数据
     */
    private void getContentList(final boolean isRefresh) {
        // Builds the search request: the query, an offset that is 0 on refresh and the running
        // start_index otherwise, and a fixed page size of 20.
        Map<String, String> paramMap = new HashMap<>();
        paramMap.put("search", search_text);
        paramMap.put("start_index", String.valueOf(isRefresh ? 0 : start_index));
        paramMap.put("rows", "20");

        HttpUtil.callService(this, "getSearchContentList", paramMap, new RequestCallBack() {

            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                if (HttpUtil.checkResult(mContext, result)) {
                    String outString = JSON.parseObject(result).getString("out");
                    // A missing "out" payload is treated as no results. The existing items are
                    // left untouched.
                    if(Utils.isNull(outString)){
                        res_text.setText(Html.fromHtml("没有发现资讯" + "<br><font color=\"#e25657\">" + "点击刷新" + "</font>"));
                        // 刷新适配器
                        adapter.notifyDataSetChanged();
                    }else{
                        List<Content> list = JSON.parseArray(outString, Content.class);
                        // The refresh only clears the old items and resets the offset once a
                        // non-empty page has arrived. A refresh that finds nothing keeps the
                        // previous results on screen.
                        if (list.size() > 0) {
                            if (isRefresh) {
                                contentList.clear();
                                start_index = 0;
                            }
                            if (list.size() > 0) {
                                // New items go after the existing ones, and the offset then grows
                                // by the page size. For example, a refresh returning 20 items
                                // leaves start_index at 20. A later load-more sends 20, gets 5
                                // back and leaves it at 25.
                                contentList.addAll(list);
                            } else {
                                if (isRefresh) {
                                    res_text.setText(Html.fromHtml("没有发现资讯" + "<br><font color=\"#e25657\">" + "点击刷新" + "</font>"));
                                     // 刷新适配器
                                    adapter.notifyDataSetChanged();
                                }
                            }
                            // 获取数据之后 设置开始下标值
                            start_index = list.size() + start_index;
                            // 刷新适配器
                            if (adapter != null) {
                                adapter.notifyDataSetChanged();
                            }
                        } else {
                            res_text.setText(Html.fromHtml("没有发现资讯" + "<br><font color=\"#e25657\">" + "点击刷新" + "</font>"));
                             // 刷新适配器
                            adapter.notifyDataSetChanged();
                        }
                    }
                }else {
                    // A reply that checkResult rejects gets the same no-results text as an empty
                    // search.
                    res_text.setText(Html.fromHtml("没有发现资讯" + "<br><font color=\"#e25657\">" + "点击刷新" + "</font>"));
                    // 刷新适配器
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFinished() {
                super.onFinished();
                // 刷新完毕 通知刷新完毕
                if (isRefresh) {
                    // Closes only the indicator that matches this request, so the next pull or
                    // scroll can start another load.
                    productRecyclerView.refreshComplete();
                } else {
                    productRecyclerView.loadMoreComplete();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                // On failure the loaded items are kept and only the message changes. The message
                // shows only if the list is empty.
                String text = "非常抱歉，数据加载失败" + "<br><font color=\"#e25657\">" + "点击刷新" + "</font>";
                res_text.setText(Html.fromHtml(text));
                // 刷新适配器
                adapter.notifyDataSetChanged();
            }
        });
    }
}
