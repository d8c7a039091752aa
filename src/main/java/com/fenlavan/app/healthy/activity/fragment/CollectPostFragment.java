/*
 * Lists the user's collected posts in a pull-to-refresh, load-more XRecyclerView, fetched ten at a
 * time from the getCollectList service. Refresh and load-more gestures call loadNewPost, as does
 * becoming visible while resumed. A tap on the empty-state text or a user-change broadcast puts
 * the list into its refreshing state instead. The callback edits newPostList in place and notifies
 * the adapter, and start_index carries the paging offset between calls. res_text serves both as
 * the list's empty view and as the message for empty or failed replies.
 */
package com.fenlavan.app.healthy.activity.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.jcodecraeer.xrecyclerview.ProgressStyle;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.fenlavan.app.healthy.R;
import com.fenlavan.app.healthy.adapter.PostRecyclerViewAdapter;
import com.fenlavan.app.healthy.callback.RequestCallBack;
import com.fenlavan.app.healthy.entity.Post;
import com.fenlavan.app.healthy.util.HttpUtil;
import com.fenlavan.app.healthy.util.Utils;
import com.fenlavan.app.healthy.view.loading.LoadingView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 收藏的帖子
 */
@ContentView(R.layout.fragment_collect)
public class CollectPostFragment extends BaseFragment {

    /**
     * Offset of the next page sent to getCollectList. A refresh asks from 0 and resets it to 0
     * when its reply clears the list.
     */
    private int start_index = 0;
    /**
     * Passed to the adapter and changed in place: cleared on refresh and appended to with each
     * page.
     */
    private List<Post> newPostList;    //论坛帖子集合
    private PostRecyclerViewAdapter newAdapter;

    @ViewInject(R.id.collectRecyclerView)
    private XRecyclerView collectRecyclerView;   //帖子展示
    @ViewInject(R.id.res_text) private TextView res_text;    //帖子为空展示话术
    @ViewInject(R.id.loadView) private LoadingView loadView;    //加载帖子的动画

    private boolean isVisible;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        //注册broadcast
        mActivity.registerReceiver(mUserStateBroadcast, new IntentFilter("com.fenlavan.userchange"));
        initView();

        return view;
    }

    private void initView() {
        newPostList = new ArrayList<>();

        LinearLayoutManager layoutManager = new LinearLayoutManager(mActivity);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        collectRecyclerView.setLayoutManager(layoutManager);
        collectRecyclerView.setRefreshProgressStyle(ProgressStyle.BallSpinFadeLoader);
        collectRecyclerView.setLoadingMoreProgressStyle(7);
        collectRecyclerView.setArrowImageView(R.drawable.arrow_downgrey);

        // A pull-down refresh restarts from offset 0, while reaching the bottom asks for the next
        // page from start_index.
        collectRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                loadNewPost(true);
            }

            @Override
            public void onLoadMore() {
                loadNewPost(false);
            }
        });

        newAdapter = new PostRecyclerViewAdapter(mActivity, newPostList, collectRecyclerView);
        collectRecyclerView.setAdapter(newAdapter);
        // No direct loadNewPost call is made here; the first load starts from this refreshing
        // state.
        collectRecyclerView.setRefreshing(true);
        // Tapping the empty or error text starts another refresh and shows the list again.
        res_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                collectRecyclerView.setRefreshing(true);
                collectRecyclerView.setVisibility(View.VISIBLE);
                res_text.setVisibility(View.GONE);
            }
        });
        res_text.setText(Html.fromHtml("没有收藏的帖子<br><font color=\"#e25657\">点击刷新</font>"));
        // As the empty view, res_text appears whenever the adapter holds no posts.
        collectRecyclerView.setEmptyView(res_text);
    }

    /**
     * 加载新帖子
     */
    private void loadNewPost(final boolean isRefresh) {
        String user_id = mLocalStorage.getString("user_id","");
        /** 组装参数 **/
        Map<String, String> paramMap2 = new HashMap<>();
        paramMap2.put("user_id", user_id);
        // Example: a refresh sends 0; after a first page of 10 rows and a second of 4, start_index
        // is 14.
        paramMap2.put("start_index", String.valueOf(isRefresh ? 0 : start_index));
        paramMap2.put("rows", String.valueOf(10));

        HttpUtil.callService(mActivity, "getCollectList", paramMap2,
                new RequestCallBack() {
                    @Override
                    public void onSuccess(final String result) {
                        super.onSuccess(result);
                        if (HttpUtil.checkResult(mActivity, result)) {
                            // The list is cleared only once a refresh reply passes checkResult, so
                            // a rejected refresh keeps the old posts.
                            if (isRefresh) {
                                newPostList.clear();
                                start_index = 0;
                            }
                            String outString = JSON.parseObject(result).getString("out");
                            // An empty out on refresh leaves the list cleared, so the empty view
                            // appears with its message. An empty out on load-more changes nothing.
                            if (isRefresh && Utils.isNull(outString)) {
                                res_text.setText(Html.fromHtml("没有收藏的帖子<br><font color=\"#e25657\">点击刷新</font>"));
                                newAdapter.notifyDataSetChanged();
                            } else if (!Utils.isNull(outString)) {
                                List<Post> list = JSON.parseArray(outString, Post.class);
                                if (list.size() > 0) {
                                    newPostList.addAll(list);
                                    // A page shorter than the 10 requested rows means the end has
                                    // been reached, so load-more is switched off.
                                    if (list.size() < 10) {
                                        collectRecyclerView.setNoMore(true);
                                    }
                                } else {
                                    if (isRefresh) {
                                        res_text.setText(Html.fromHtml("没有收藏的帖子<br><font color=\"#e25657\">点击刷新</font>"));
                                        newAdapter.notifyDataSetChanged();
                                    }
                                }
                                // Advances by the rows actually received, so an empty page leaves
                                // the offset unchanged.
                                start_index = start_index + list.size();

                                if (newAdapter != null) {
                                    newAdapter.notifyDataSetChanged();
                                }
                            }
                        } else {
                            // A reply rejected by checkResult sets the empty message and keeps the
                            // list contents.
                            res_text.setText(Html.fromHtml("没有收藏的帖子<br><font color=\"#e25657\">点击刷新</font>"));
                            newAdapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onFinished() {
                        super.onFinished();
                        // Runs after both success and error. It ends only the spinner that matches
                        // this request kind, then hides the loading animation.
                        if (isRefresh) {
                            collectRecyclerView.refreshComplete();
                        } else {
                            collectRecyclerView.loadMoreComplete();
                        }
                        loadView.setVisibility(View.GONE);
                    }

                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {
                        super.onError(ex, isOnCallback);
                        loadView.setVisibility(View.GONE);
                        // The error text is visible only while the list is empty, because res_text
                        // is the empty view.
                        String html = "非常抱歉，数据加载失败<br><font color=\"#e25657\">点击刷新</font>";
                        res_text.setText(Html.fromHtml(html));
                        if (newAdapter != null) {
                            newAdapter.notifyDataSetChanged();
                        }
                    }
                }
        );
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        isVisible = isVisibleToUser;
        // Only a visible, resumed fragment reloads here; earlier calls just store the flag.
        if (!isVisible && isResumed()) {
            return;
        }
        if (isVisible && isResumed()) {
            loadNewPost(true);
        }
    }

    private BroadcastReceiver mUserStateBroadcast = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            intent.getBooleanExtra("userState", false);
            // Refreshes for any user change, login or logout alike, whatever the userState value.
            if (collectRecyclerView != null) {
                collectRecyclerView.setRefreshing(true);
            }
        }
    };


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreateView.
        mActivity.unregisterReceiver(mUserStateBroadcast);
    }
}
