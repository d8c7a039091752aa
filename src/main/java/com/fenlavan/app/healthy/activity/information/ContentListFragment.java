/*
 * Shows a pull-to-refresh list of Content items for one fixed category, loaded ten at a time from
 * the getContentList service. onCreateView sets class_id, then initView wires the XRecyclerView
 * once, and its refresh and load-more callbacks both call getContentList with the same list
 * instance that backs the adapter. The response callback clears or extends that list, moves the
 * start_index1 offset and notifies the adapter, and onFinished stops whichever spinner was
 * running. The list and offset are reset only after a refresh response passes checkResult, so a
 * failed refresh keeps the old items.
 */
package com.fenlavan.app.healthy.activity.information;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.jcodecraeer.xrecyclerview.ProgressStyle;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.fenlavan.app.healthy.R;
import com.fenlavan.app.healthy.activity.fragment.BaseFragment;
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

@ContentView(R.layout.fragment_contentlist)
public class ContentListFragment extends BaseFragment {

    private LayoutInflater mInflater;
    /**
     * Nothing here assigns it, so every request sends this empty value as admin_id.
     */
    private String admin_id = "";
    private String class_id = "";

    @ViewInject(R.id.pfRecyclerView)
    private XRecyclerView pfRecyclerView;
    @ViewInject(R.id.tabLayout3)
    private LinearLayout tabLayout3;
    @ViewInject(R.id.pf_res_text)
    private TextView pf_res_text;

    private InfoRecyclerViewAdapter pfAdapter;

    /**
     * Paging offset: the count of items appended since the last successful refresh, sent as
     * startIndex on load-more.
     */
    int start_index1;

    public ContentListFragment() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);

        // The listener reads this field when it fires, so it must be set before initView starts
        // the first refresh.
        class_id = "70af02f0405011e787cb0894ef02dbe0";
        initView();
        return view;
    }

    private void initView() {
        mInflater = LayoutInflater.from(mActivity);
        tabLayout3.setVisibility(View.VISIBLE);

        initPF();
    }

    private void initPF() {
        // Setup runs only while the XRecyclerView has no adapter; otherwise a new refresh is
        // simply started.
        if (pfRecyclerView.getAdapter() == null) {
            // Captured by both listener callbacks and handed to the adapter, so whatever
            // getContentList adds or clears is what the adapter shows.
            final List<Content> contentList = new ArrayList<>();
            LinearLayoutManager layoutManager = new LinearLayoutManager(mActivity);
            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            pfRecyclerView.setLayoutManager(layoutManager);
            pfRecyclerView.setRefreshProgressStyle(ProgressStyle.BallSpinFadeLoader);
            pfRecyclerView.setLoadingMoreProgressStyle(7);
            pfRecyclerView.setArrowImageView(R.drawable.arrow_downgrey);
            pfRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {

                @Override
                public void onRefresh() {
                    // The category id travels as parent_class, while class_id is sent empty.
                    getContentList(true, "", class_id, pfAdapter, pfRecyclerView, pf_res_text, contentList);
                }

                @Override
                public void onLoadMore() {
                    getContentList(false, "", class_id, pfAdapter, pfRecyclerView, pf_res_text, contentList);
                }
            });
            // The third argument is the adapter's display type, fixed at 2 for this list.
            pfAdapter = new InfoRecyclerViewAdapter(mActivity, contentList, 2);
            pfRecyclerView.setAdapter(pfAdapter);
            // Entering the refreshing state fires onRefresh, so page one loads as soon as setup
            // ends.
            pfRecyclerView.setRefreshing(true);
            pf_res_text.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Tapping the status text re-enters the refresh flow; this is the retry behind
                    // the prompt shown on empty or failed loads.
                    pfRecyclerView.setRefreshing(true);
                }
            });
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
        // A refresh always asks from 0; after pages of 10 and then 4 items, the next load-more
        // asks from 14.
        paramMap.put("startIndex", String.valueOf(isRefresh ? 0 : start_index1));
        paramMap.put("row", String.valueOf(10));
        HttpUtil.callService(mActivity, "getContentList", paramMap, new RequestCallBack() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                if (HttpUtil.checkResult(mActivity, result)) {
                    // Clearing here rather than before the request keeps the old items on screen
                    // until new data arrives.
                    if (isRefresh) {
                        contentList.clear();
                        start_index1 = 0;
                    }
                    JSONObject obj = JSON.parseObject(result);
                    String outString = obj.getString("out");
                    // On a load-more this shows the no-content text but leaves the items already
                    // loaded in the list.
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
                    // A response rejected by checkResult leaves both the list and the offset
                    // untouched.
                    res_text.setText(Html.fromHtml("没有资讯内容<br><font color=\"#e25657\">点击刷新</font>"));
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFinished() {
                super.onFinished();
                // The spinner that is stopped matches the request kind, so the list can take the
                // next pull or scroll.
                if (isRefresh) {
                    xRecyclerView.refreshComplete();
                } else {
                    xRecyclerView.loadMoreComplete();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                // Errors leave contentList and start_index1 as they were; only the status text
                // changes.
                String err = "非常抱歉，数据加载失败<br><font color=\"#e25657\">点击刷新</font>";
                res_text.setText(Html.fromHtml(err));
                adapter.notifyDataSetChanged();
            }
        });
    }

}
