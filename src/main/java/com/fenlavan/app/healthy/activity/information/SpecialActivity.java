/*
 * Shows one topic's items in a paged list, with a header that shows the topic's intro. The topic
 * id comes from the "special_id" extra, or from "content_param" when that key is absent. info_type
 * is passed on to the adapter. Refreshes and load-mores both go through loadInfo, which requests
 * pages of 10. The callback replaces or extends specialList, advances start_index and updates the
 * header text. A page shorter than 10 turns off further loading.
 */
package com.fenlavan.app.healthy.activity.information;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.jcodecraeer.xrecyclerview.ProgressStyle;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.fenlavan.app.healthy.BaseActivity;
import com.fenlavan.app.healthy.R;
import com.fenlavan.app.healthy.adapter.SpecialRecyclerViewAdapter;
import com.fenlavan.app.healthy.callback.RequestCallBack;
import com.fenlavan.app.healthy.entity.Special;
import com.fenlavan.app.healthy.util.HttpUtil;
import com.fenlavan.app.healthy.util.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 专题
 */
@ContentView(R.layout.activity_special)
public class SpecialActivity extends BaseActivity {

    /**
     * Shared with the adapter, which is built on this same list. It is changed in place and then
     * notifyDataSetChanged is called.
     */
    private List<Special> specialList;
    private SpecialRecyclerViewAdapter adapter; // 适配器

    /**
     * Offset of the next page, counted in items received since the last refresh.
     */
    private int start_index = 0;
    private String special_id = "";
    private int info_type = 0;

    @ViewInject(R.id.xRecyclerView)
    private XRecyclerView xRecyclerView;

    @ViewInject(R.id.text_empty)
    private TextView text_empty;

    /**
     * Lives in the inflated header rather than the content layout, so it is looked up by hand
     * instead of injected.
     */
    private TextView special_content_tv;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initStatusBar(this, R.color.white, true);
        initHeader("专题", false);

        Bundle bundle = this.getIntent().getExtras();
        // The "content_param" value is used only as the default when "special_id" is not in the
        // extras.
        special_id = bundle.getString("special_id", bundle.getString("content_param"));
        info_type = bundle.getInt("info_type");

        initView();
    }

    private void initView() {
        // Inflated with no parent; the list adds it as its header below.
        View headerView = getLayoutInflater().inflate(R.layout.view_special_header, null);
        special_content_tv = (TextView) headerView.findViewById(R.id.special_content_tv);

        specialList = new ArrayList<>();

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        xRecyclerView.setLayoutManager(layoutManager);
        xRecyclerView.setRefreshProgressStyle(ProgressStyle.BallSpinFadeLoader);
        xRecyclerView.setLoadingMoreProgressStyle(7);
        xRecyclerView.setArrowImageView(R.drawable.arrow_downgrey);

        // The header must be added before the adapter is set below.
        xRecyclerView.addHeaderView(headerView);

        xRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                loadInfo(true);
            }

            @Override
            public void onLoadMore() {
                loadInfo(false);
            }

        });

        // 获取适配器
        adapter = new SpecialRecyclerViewAdapter(this, specialList, info_type);
        // 设置适配器
        xRecyclerView.setAdapter(adapter);
        // Turning refreshing on runs onRefresh, which triggers the first loadInfo(true). The
        // listener and adapter must already be set.
        xRecyclerView.setRefreshing(true);
        xRecyclerView.setEmptyView(text_empty);
    }

    /**
     * 请求数据
     */
    private void loadInfo(final boolean isRefresh) {
        Map<String, String> paramMap = new HashMap<>();
        paramMap.put("special_id", special_id);
        // Refresh always asks from offset 0. Load-more continues from the running total.
        paramMap.put("start_index", String.valueOf(isRefresh ? 0 : start_index));
        paramMap.put("rows", String.valueOf(10));

        HttpUtil.callService(this, "getContentSpecialById", paramMap, new RequestCallBack() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                if (HttpUtil.checkResult(mContext, result)) {
                    String outString = JSON.parseObject(result).getString("out");
                    // An empty payload only counts as "no content" on refresh. On load-more it
                    // does nothing, and onFinished still closes the indicator.
                    if(isRefresh&&Utils.isNull(outString)){
                        text_empty.setText(Html.fromHtml("没有资讯内容" + "<br><font color=\"#e25657\">" + "点击刷新" + "</font>"));
                        // 刷新适配器
                        adapter.notifyDataSetChanged();
                    }else if(!Utils.isNull(outString)){
                        List<Special> list = JSON.parseArray(outString, Special.class);
                        // Unlike the search screen, a refresh clears the list even when the new
                        // page turns out empty.
                        if (isRefresh) {
                            specialList.clear();
                            start_index = 0;
                        }
                        if (list.size() > 0) {
                            Special special = list.get(0);
                            // Each non-empty page rewrites the intro from its own first item,
                            // prefixed with the label "简介:".
                            special_content_tv.setText("简介:" + special.getSpecial_content());
                            specialList.addAll(list);
                            // 不足一页 停止加载更多
                            if (list.size() < 10) {
                                // A short page means the server has no more items. For example,
                                // pages of 10 and then 4 leave start_index at 14 and stop further
                                // load-more.
                                xRecyclerView.setNoMore(true);
                            }
                        }
                        // 获取数据之后 设置开始下标值
                        start_index = list.size() + start_index;
                        // 刷新适配器
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                    }
                }
            }

            @Override
            public void onFinished() {
                super.onFinished();
                // 刷新完毕 通知刷新完毕
                if (isRefresh) {
                    // Ends whichever indicator this request started, so the next gesture can load
                    // again.
                    xRecyclerView.refreshComplete();
                } else {
                    xRecyclerView.loadMoreComplete();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                // Only the message changes; items already loaded stay in the list and keep the
                // empty view hidden.
                String text = "非常抱歉，数据加载失败" + "<br><font color=\"#e25657\">" + "点击刷新" + "</font>";
                text_empty.setText(Html.fromHtml(text));
                // 刷新适配器
                adapter.notifyDataSetChanged();
            }
        });
    }
}
