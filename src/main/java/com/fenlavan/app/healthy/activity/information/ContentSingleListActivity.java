/*
 * Shows a pull-to-refresh list of Content items whose category, admin id, title and display type
 * come from the launching intent. onCreate reads those extras, sets the header and builds the
 * XRecyclerView once. Its refresh and load-more callbacks call getContentList with the one list
 * that backs the adapter. The asynchronous response clears or extends that list, advances
 * start_index1 by the page size it received, and notifies the adapter. onFinished then stops the
 * matching spinner. Paging state is reset only when a refresh response passes checkResult.
 */
package com.fenlavan.app.healthy.activity.information;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.jcodecraeer.xrecyclerview.ProgressStyle;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.fenlavan.app.healthy.BaseActivity;
import com.fenlavan.app.healthy.R;
import com.fenlavan.app.healthy.adapter.InfoRecyclerViewAdapter;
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

@ContentView(R.layout.activity_contentlist_single)
public class ContentSingleListActivity extends BaseActivity {

    private LayoutInflater mInflater;
    /**
     * Passed to the adapter as its display type; it stays 0 unless the intent supplies it.
     */
    private int showType = 0;
    private String admin_id = "";
    private String class_id = "";
    private String title = "";

    @ViewInject(R.id.pfRecyclerView)
    private XRecyclerView pfRecyclerView;
    @ViewInject(R.id.tabLayout3)
    private LinearLayout tabLayout3;
    @ViewInject(R.id.pf_res_text)
    private TextView pf_res_text;

    private InfoRecyclerViewAdapter pfAdapter;

    /**
     * Offset for the next load-more: the number of items appended since the last accepted refresh.
     */
    int start_index1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //改变状态栏颜色
        initStatusBar(this, R.color.white, true);

        //获得穿过来的参数数据
        Bundle bundle = getIntent().getExtras();

        // Without extras every field keeps its default; with extras, any missing string key yields
        // null rather than the empty default.
        if (bundle != null) {
            showType = bundle.getInt("showType");
            admin_id = bundle.getString("admin_id");
            class_id = bundle.getString("class_id");
            title = bundle.getString("title");
        }
        // The title must be read before initHeader runs, since the header takes its value here.
        initHeader(title, true);
        initView();
    }

    private void initView() {
        mInflater = LayoutInflater.from(this);
        tabLayout3.setVisibility(View.VISIBLE);

        initPF();
    }

    private void initPF() {
        // Guarding on pfAdapter makes setup run once per activity instance; later calls only
        // restart the refresh.
        if (pfAdapter == null) {
            // Shared by both listener callbacks and the adapter, so changes made in getContentList
            // are what the list shows.
            final List<Content> contentList = new ArrayList<>();
            LinearLayoutManager layoutManager = new LinearLayoutManager(this);
            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            pfRecyclerView.setLayoutManager(layoutManager);
            pfRecyclerView.setRefreshProgressStyle(ProgressStyle.BallSpinFadeLoader);
            pfRecyclerView.setLoadingMoreProgressStyle(7);
            pfRecyclerView.setArrowImageView(R.drawable.arrow_downgrey);
            pfRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {

                @Override
                public void onRefresh() {
                    // The intent's class_id is sent as parent_class, and class_id itself goes out
                    // empty.
                    getContentList(true, "", class_id, pfAdapter, pfRecyclerView, pf_res_text, contentList);
                }

                @Override
                public void onLoadMore() {
                    getContentList(false, "", class_id, pfAdapter, pfRecyclerView, pf_res_text, contentList);
                }
            });
            pfAdapter = new InfoRecyclerViewAdapter(this, contentList, showType);
            pfRecyclerView.setAdapter(pfAdapter);
            // Setting the refreshing state invokes onRefresh, which triggers the first page
            // request.
            pfRecyclerView.setRefreshing(true);
            pf_res_text.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Tapping the status text starts a new refresh, which is how the retry prompt
                    // works.
                    pfRecyclerView.setRefreshing(true);
                }
            });
            // The messages written into pf_res_text become visible through this empty view when
            // contentList has no items.
            pfRecyclerView.setEmptyView(pf_res_text);

        } else {
            pfRecyclerView.setRefreshing(true);
        }

    }

    /**
     * Fetches one page into contentList. A refresh restarts at offset 0 and replaces the list; a
     * load-more appends. The class_id parameter shadows the field.
     */
    private void getContentList(final boolean isRefresh, String class_id, String parent_class, final InfoRecyclerViewAdapter adapter, final XRecyclerView xRecyclerView, final TextView res_text, final List<Content> contentList) {
        Map<String, String> paramMap = new HashMap<>();
        paramMap.put("admin_id", admin_id);
        paramMap.put("parent_class", parent_class);
        paramMap.put("class_id", class_id);
        // Refresh always sends 0; for example, after a refresh of 10 items and a load-more of 3,
        // the next load-more sends 13.
        paramMap.put("startIndex", String.valueOf(isRefresh ? 0 : start_index1));
        // Each request asks for 10 rows.
        paramMap.put("row", String.valueOf(10));
        HttpUtil.callService(mContext, "getContentList", paramMap, new RequestCallBack() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                if (HttpUtil.checkResult(mContext, result)) {
                    // Clearing only inside a successful response keeps the previous items visible
                    // while the request is pending.
                    if (isRefresh) {
                        contentList.clear();
                        start_index1 = 0;
                    }
                    JSONObject obj = JSON.parseObject(result);
                    String outString = obj.getString("out");
                    // On a load-more, this branch sets the no-content text but keeps the items
                    // already loaded.
                    if (Utils.isNull(outString)) {
                        res_text.setText(Html.fromHtml("没有资讯内容<br><font color=\"#e25657\">点击刷新</font>"));
                        adapter.notifyDataSetChanged();
                    } else {
                        List<Content> list = JSON.parseArray(outString, Content.class);
                        if (list.size() > 0) {
                            contentList.addAll(list);
                            // advance the paging offset by the number of items just loaded
                            start_index1 += list.size();
                            if (adapter != null) {
                                adapter.notifyDataSetChanged();
                            }
                        }else if (isRefresh) {
                            res_text.setText(Html.fromHtml("没有资讯内容<br><font color=\"#e25657\">点击刷新</font>"));
                            adapter.notifyDataSetChanged();
                        }

                    }
                } else {
                    res_text.setText(Html.fromHtml("没有资讯内容<br><font color=\"#e25657\">点击刷新</font>"));
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFinished() {
                super.onFinished();
                // Ends the spinner that matches the request kind, so the view accepts the next
                // pull or scroll.
                if (isRefresh) {
                    xRecyclerView.refreshComplete();
                } else {
                    xRecyclerView.loadMoreComplete();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                // Failure leaves both the list and the offset as they were, changing only the
                // status text.
                String err = "非常抱歉，数据加载失败<br><font color=\"#e25657\">点击刷新</font>";
                res_text.setText(Html.fromHtml(err));
                adapter.notifyDataSetChanged();
            }
        });
    }

}
