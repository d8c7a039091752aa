/*
 * Shows a paged notice list in an XRecyclerView. Pull-to-refresh and load-more both call
 * getNoticeList, which asks the getNoticeList service for 20 rows from an offset. The parsed
 * Notice objects are added to noticeList, the list the adapter displays. start_index carries the
 * paging offset between calls; a refresh asks from offset 0 but clears the list only once a
 * non-empty reply arrives. res_text is the empty view: empty or failed replies rewrite its text,
 * and tapping it starts a new refresh.
 */
package com.fenlavan.app.healthy.activity.common;

import android.content.Intent;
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
import com.fenlavan.app.healthy.adapter.NoticeRecyclerViewAdapter;
import com.fenlavan.app.healthy.callback.RequestCallBack;
import com.fenlavan.app.healthy.entity.Notice;
import com.fenlavan.app.healthy.util.HttpUtil;
import com.fenlavan.app.healthy.util.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 普通公告列表
 */
@ContentView(R.layout.activity_noticelist)
public class NoticeListActivity extends BaseActivity {

    @ViewInject(R.id.xRecyclerView)
    private XRecyclerView xRecyclerView;
    @ViewInject(R.id.res_text)
    private TextView res_text;

    private NoticeRecyclerViewAdapter adapter;
    /**
     * The same list instance is given to the adapter, so changes to it appear after
     * notifyDataSetChanged.
     */
    private List<Notice> noticeList;

    /**
     * Offset of the next page. It is reset to 0 when a refresh's reply clears the list and
     * advanced by the number of items received, e.g. after two full pages of 20 it is 40.
     */
    private int  start_index=0;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initStatusBar(this, R.color.white, true);
        initHeader("我的公告",false);
        initView();
    }

    private void initView() {
        noticeList = new ArrayList<>();
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        xRecyclerView.setLayoutManager(layoutManager);
        xRecyclerView.setRefreshProgressStyle(ProgressStyle.BallSpinFadeLoader);
        xRecyclerView.setLoadingMoreProgressStyle(7);
        xRecyclerView.setArrowImageView(R.drawable.arrow_downgrey);
        xRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                getNoticeList(true);
            }

            @Override
            public void onLoadMore() {
                getNoticeList(false);
            }
        });
        adapter = new NoticeRecyclerViewAdapter(this,noticeList);
        xRecyclerView.setAdapter(adapter);
        // Shows the refresh state and, through the listener registered above, requests the first
        // page; onCreate makes no other request.
        xRecyclerView.setRefreshing(true);
        // XRecyclerView shows res_text in place of the list while the adapter has no items.
        xRecyclerView.setEmptyView(res_text);
        res_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                xRecyclerView.setRefreshing(true);
            }
        });
    }

    /**
     * 查询公告列表数据
     *
     * @param isRefresh 是否为刷新
     */
    private void getNoticeList(final boolean isRefresh) {
        Map<String, String> paramMap = new HashMap<>();
        // A refresh always asks from offset 0; load-more asks from start_index, for example 20
        // after one full page.
        paramMap.put("start_index", String.valueOf(isRefresh ? 0 : start_index));
        paramMap.put("rows", "20");
        HttpUtil.callService(this, "getNoticeList", paramMap, new RequestCallBack() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                // Any reply that checkResult rejects drops to the last branch, which only shows
                // the empty text.
                if(HttpUtil.checkResult(mContext, result)){
                    JSONObject resultObj = JSON.parseObject(result);
                    String outString = resultObj.getString("out");
                    // When Utils.isNull accepts the out field, noticeList and start_index stay as
                    // they were and only the empty text is set.
                    if(Utils.isNull(outString)){
                        String text="没有公告<br><font color=\"#e25657\">点击刷新</font>";
                        res_text.setText(Html.fromHtml(text));
                        adapter.notifyDataSetChanged();
                    }else {
                        List<Notice> list = JSON.parseArray(outString, Notice.class);
                        if (list.size() > 0) {
                            // Old items are dropped only here, after a non-empty page has arrived,
                            // so a refresh that returns nothing keeps the previous items on
                            // screen.
                            if (isRefresh) {
                                noticeList.clear();
                                start_index = 0;
                            }
                            if (list.size() > 0) {
                                noticeList.addAll(list);
                            } else {
                                if (isRefresh) {
                                    String text = "没有公告<br><font color=\"#e25657\">点击刷新</font>";
                                    res_text.setText(Html.fromHtml(text));
                                    adapter.notifyDataSetChanged();
                                }
                            }
                            // For example, a refresh returning 20 items resets start_index to 0
                            // and then sets it to 20; a later load-more of 7 items makes it 27.
                            start_index= start_index+ list.size();
                            if (adapter != null) {
                                adapter.notifyDataSetChanged();
                            }
                        }else{
                            String text="没有公告<br><font color=\"#e25657\">点击刷新</font>";
                            res_text.setText(Html.fromHtml(text));
                            adapter.notifyDataSetChanged();
                        }
                    }
                }else{
                    String text="没有公告<br><font color=\"#e25657\">点击刷新</font>";
                    res_text.setText(Html.fromHtml(text));
                    adapter.notifyDataSetChanged();
                }
            }

            // Ends the indicator this call started: the pull-to-refresh header for a refresh, the
            // load-more footer otherwise.
            @Override
            public void onFinished() {
                super.onFinished();
                if(isRefresh){
                    xRecyclerView.refreshComplete();
                }else{
                    xRecyclerView.loadMoreComplete();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                String text="非常抱歉，数据加载失败<br><font color=\"#e25657\">点击刷新</font>";
                res_text.setText(Html.fromHtml(text));
                adapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.i("onActivityResult", "requestCode=="+requestCode);
        // Request code 101 reloads the list from the first page; any other code is only logged.
        switch (requestCode){
            case 101:
                xRecyclerView.setRefreshing(true);
                break;
        }
    }
}
