/*
 * Shows a three-page community screen as a tabbed ViewPager: followed posts, newest posts and
 * topics, each a pull-to-refresh XRecyclerView that pages through a remote service ten rows at a
 * time. onCreate registers a user-state receiver and calls initView, which inflates the pages and
 * runs one init method per page. Each init method wires its list's refresh and load-more callbacks
 * to a loader and starts a refresh. Each loader posts user_id, a start offset and a row count
 * through HttpUtil.callService, appends parsed items to its list, advances its own offset and sets
 * the page's empty-view text. Returning from login or the post editor refreshes all three pages.
 */
package com.fenlavan.app.healthy.activity.home;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.jcodecraeer.xrecyclerview.ProgressStyle;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.fenlavan.app.healthy.BaseActivity;
import com.fenlavan.app.healthy.R;
import com.fenlavan.app.healthy.activity.LoginActivity;
import com.fenlavan.app.healthy.activity.community.SendPostActivity;
import com.fenlavan.app.healthy.adapter.CustomPagerAdapter;
import com.fenlavan.app.healthy.adapter.PostRecyclerViewAdapter;
import com.fenlavan.app.healthy.adapter.TopicRecyclerViewAdapter;
import com.fenlavan.app.healthy.callback.RequestCallBack;
import com.fenlavan.app.healthy.entity.Post;
import com.fenlavan.app.healthy.entity.Topic;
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
 * The layout comes from the xUtils ContentView annotation rather than a setContentView call, and
 * the four ViewInject fields below are bound from that layout by id.
 */
@ContentView(R.layout.fragment_healthy)
public class HealthyCommunityActivity extends BaseActivity {
    @ViewInject(R.id.loadView)
    private LoadingView loadView;
    @ViewInject(R.id.healthy_tab)
    private TabLayout healthy_tab;
    @ViewInject(R.id.healthy_pager)
    private ViewPager healthy_pager;
    @ViewInject(R.id.sendPostBtn)
    private FloatingActionButton sendPostBtn;

    /**
     * Inflates the three page layouts; it is kept as a field but only used inside initView.
     */
    LayoutInflater mInflater;
    private XRecyclerView newRecyclerView;//新帖子列表
    private XRecyclerView focusRecyclerView;//关注帖子列表
    private XRecyclerView topicRecyclerView;//话题列表

    /**
     * Empty views for the three lists. Each is registered with setEmptyView and also serves as a
     * tap target that retries the load; the focus one can instead become a login link.
     */
    private TextView focus_res_text;//点击刷新
    private TextView new_res_text;//点击刷新
    private TextView topic_res_text;//点击刷新

    /**
     * The adapters are built around the list fields below. The loaders therefore change those
     * lists in place and then call notifyDataSetChanged, and never assign new list objects.
     */
    PostRecyclerViewAdapter focusAdapter;
    PostRecyclerViewAdapter newAdapter;
    TopicRecyclerViewAdapter topicAdapter;

    private List<Post> focusPostList;
    private List<Post> newPostList;
    private List<Topic> topicList;

    /**
     * Next start_index to request for the focus, newest and topic pages respectively. Each is
     * reset to 0 on a refresh that passes checkResult and advanced by the size of each returned
     * batch, e.g. 0, then 10, then 20 after two full pages.
     */
    private int start_index1 = 0;
    private int start_index2 = 0;
    private int start_index3 = 0;

    /**
     * Parallel lists: index i of pageViews is the page shown under title i. Index 0 is the focus
     * page that onPageSelected checks for.
     */
    private List<View> pageViews;
    private List<String> mTabTextList;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initHeader("长寿家族", false);
        // Registered before initView runs; the receiver's own null check covers a broadcast that
        // arrives before focusRecyclerView is assigned. onDestroy unregisters it.
        registerReceiver(mUserStateBroadcast, new IntentFilter("com.fenlavan.userchange"));
        initView();
    }

    /**
     * Reacts to the user-state broadcast. A missing userState extra counts as logged out, and
     * logging out hides the followed-posts list. Nothing is done here when the extra says logged
     * in.
     */
    private BroadcastReceiver mUserStateBroadcast = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            boolean isLogin = intent.getBooleanExtra("userState", false);
            if (!isLogin && focusRecyclerView != null) {
                focusRecyclerView.setVisibility(View.GONE);
            }
        }
    };

    public void initView() {
        //初始化变量
        newPostList = new ArrayList<Post>();
        focusPostList = new ArrayList<Post>();
        topicList = new ArrayList<>();

        // Only the loading view is visible at first. The onFinished callbacks of the focus and
        // newest loaders reveal the tabs, pager and post button; the topic loader only hides the
        // loading view.
        loadView.setVisibility(View.VISIBLE);
        healthy_tab.setVisibility(View.GONE);
        healthy_pager.setVisibility(View.GONE);

        mInflater = LayoutInflater.from(this);
        // Inflated with no parent, as plain page views handed to CustomPagerAdapter together with
        // the tab titles.
        View view1 = mInflater.inflate(R.layout.view_healthy1, null);
        View view2 = mInflater.inflate(R.layout.view_healthy2, null);
        View view3 = mInflater.inflate(R.layout.view_healthy3, null);

        // Each init call configures a page and calls setRefreshing(true) on its list. That starts
        // three loads here while the loading view still covers the screen.
        initFocusView(view1);
        initNewView(view2);
        initTopicView(view3);

        //为了ViewPager的每一页而创建的View,加入list集合中,
        pageViews = new ArrayList<>();
        pageViews.add(view1);
        pageViews.add(view2);
        pageViews.add(view3);

        //为每页标签加上名称,也放在一个list集合中
        mTabTextList = new ArrayList<>();
        mTabTextList.add("关注");
        mTabTextList.add("最新");
        mTabTextList.add("话题");

        //设置 tablayout 模式
        healthy_tab.setTabMode(TabLayout.MODE_FIXED);

        //生成 tab对象,并添加到 TabLayout中
        healthy_tab.addTab(healthy_tab.newTab().setText(mTabTextList.get(0)));
        healthy_tab.addTab(healthy_tab.newTab().setText(mTabTextList.get(1)));
        healthy_tab.addTab(healthy_tab.newTab().setText(mTabTextList.get(2)));

        //实例化适配器,注意传参
        CustomPagerAdapter adapter = new CustomPagerAdapter(pageViews, mTabTextList);
        // setupWithViewPager on the next line removes the tabs added above and refills the
        // TabLayout from this adapter's page titles. The titles passed in the adapter are
        // therefore what the tabs finally show.
        healthy_pager.setAdapter(adapter);
        //tablayout 与 viewpager,关联
        healthy_tab.setupWithViewPager(healthy_pager);

        sendPostBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The default is an empty string. When Utils.isNull reports no stored user_id, the
                // button opens the login screen with request code 101; otherwise it opens the post
                // editor with 102. Either way, onActivityResult refreshes every page.
                String user_id = mLocalStorage.getString("user_id", "");
                if (Utils.isNull(user_id)) {
                    switchActivityForResult(LoginActivity.class, 101, false);
                } else {
                    switchActivityForResult(SendPostActivity.class, 102, false);
                }
            }
        });

        healthy_pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                Log.i("OnPageChangeListener==", "position=" + position);
                // Moving back to the focus tab triggers a refresh only when topicAdapter reports
                // isFocusStatus() as true. Selecting the other tabs only logs the position.
                if (position == 0 && topicAdapter != null && topicAdapter.isFocusStatus() && focusRecyclerView != null) {
                    focusRecyclerView.setRefreshing(true);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * (关注页)设置 ViewPager 中的 item 中的 view
     */

    private void initFocusView(View view1) {
        focus_res_text = (TextView) view1.findViewById(R.id.focus_res_text);
        focusRecyclerView = (XRecyclerView) view1.findViewById(R.id.focusRecyclerView);

        // A vertical linear list. All three init methods configure layout and progress styles the
        // same way and differ in adapter, loader and empty-view text.
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(OrientationHelper.VERTICAL);
        focusRecyclerView.setLayoutManager(layoutManager);

        focusRecyclerView.setRefreshProgressStyle(ProgressStyle.BallSpinFadeLoader);
        focusRecyclerView.setLoadingMoreProgressStyle(7);

        focusRecyclerView.setArrowImageView(R.drawable.arrow_downgrey);
        focusRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                loadFocusPost(true);
            }

            @Override
            public void onLoadMore() {
                loadFocusPost(false);
            }
        });
        focusAdapter = new PostRecyclerViewAdapter(this, focusPostList, focusRecyclerView);//初始化适配器
        focusRecyclerView.setAdapter(focusAdapter);
        // Tapping the empty text re-runs the refresh. loadFocusPost replaces this listener with
        // one that opens the login screen whenever it runs without a stored user_id.
        focus_res_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                focusRecyclerView.setRefreshing(true);
            }
        });
        // Refreshing goes through the LoadingListener, so the listener and adapter must be set
        // before this call. This line starts the page's first load (logged out, it makes the text open the login).
        focusRecyclerView.setRefreshing(true);
        //设置空时显示的view
        focusRecyclerView.setEmptyView(focus_res_text);
    }

    /**
     * 获取登录用户关注的主题帖子列表
     */
    private void loadFocusPost(final boolean refresh) {
        // Without a user_id, no request is sent and the empty view shows a login prompt instead of
        // posts.
        String user_id = mLocalStorage.getString("user_id", "");
        if (!Utils.isNull(user_id)) {

            Map<String, String> paramMap = new HashMap<String, String>();
            paramMap.put("user_id", user_id);
            // A refresh always asks from offset 0. Load-more asks from start_index1, e.g. 20 after
            // two pages of 10, and rows stays at 10.
            paramMap.put("start_index", String.valueOf(refresh ? 0 : start_index1));
            paramMap.put("rows", String.valueOf(10));

            HttpUtil.callService(this, "getFocusPostList", paramMap, new RequestCallBack() {
                @Override
                public void onSuccess(String result) {
                    super.onSuccess(result);
                    // checkResult receives the activity and the raw response. When it fails, the
                    // page shows the empty-list text instead of parsing anything.
                    if (HttpUtil.checkResult(HealthyCommunityActivity.this, result)) {
                        // The list and its offset are cleared only after checkResult passes, so
                        // a failed refresh keeps the items already shown.
                        if (refresh) {
                            focusPostList.clear();
                            start_index1 = 0;
                        }
                        JSONObject json = JSON.parseObject(result);
                        String outString = json.getString("out");
                        // A null or empty "out" field is treated as no followed posts. On refresh
                        // the list was already cleared above, so notifying shows the empty view;
                        // on load-more the existing items stay in place.
                        if (Utils.isNull(outString)) {
                            String res = "没有您关注的消息<br><font color=\"#e25657\">点击刷新</font>";
                            focus_res_text.setText(Html.fromHtml(res));
                            focusAdapter.notifyDataSetChanged();
                        } else {
                            List<Post> list = JSON.parseArray(json.getString("out"), Post.class);
                            // Items are appended and start_index1 advances by the batch size, e.g.
                            // 10 items loaded from offset 10 give 20. An empty batch on load-more
                            // changes nothing.
                            if (list.size() > 0) {
                                focusPostList.addAll(list);
                                start_index1 += list.size();
                                if (focusAdapter != null) {
                                    focusAdapter.notifyDataSetChanged();
                                }
                            } else {
                                if (refresh) {
                                    String res = "没有您关注的消息<br><font color=\"#e25657\">点击刷新</font>";
                                    focus_res_text.setText(Html.fromHtml(res));
                                    focusAdapter.notifyDataSetChanged();
                                }
                            }
                        }
                    } else {
                        String res = "没有您关注的消息<br><font color=\"#e25657\">点击刷新</font>";
                        focus_res_text.setText(Html.fromHtml(res));
                        focusAdapter.notifyDataSetChanged();
                    }
                }

                @Override
                public void onFinished() {
                    super.onFinished();
                    // Whatever the page contents turned out to be, the focus response removes the
                    // full-screen loader and reveals the tabs, pager and send button.
                    loadView.setVisibility(View.GONE);
                    healthy_tab.setVisibility(View.VISIBLE);
                    healthy_pager.setVisibility(View.VISIBLE);
                    sendPostBtn.setVisibility(View.VISIBLE);
                    // The refresh flag captured by this callback decides which XRecyclerView
                    // indicator to stop, matching the kind of call that started the request.
                    if (refresh) {
                        focusRecyclerView.refreshComplete();
                    } else {
                        focusRecyclerView.loadMoreComplete();
                    }

                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    super.onError(ex, isOnCallback);
                    // On error only the empty-view text changes; items already in focusPostList
                    // stay on screen.
                    String str = "非常抱歉，数据加载失败<br><font color=\"#e25657\">点击刷新</font>";
                    focus_res_text.setText(Html.fromHtml(str));
                    focusAdapter.notifyDataSetChanged();
                }
            });
        } else {
            String s = "<font color=\"#e25657\">登录</font>后可查看您关注的最新消息";
            focus_res_text.setText(Html.fromHtml(s));
            if (focusAdapter != null) {
                focusAdapter.notifyDataSetChanged();
            }
            // Replaces the tap-to-refresh listener set in initFocusView. The empty text now opens
            // the login screen with request code 101, and that screen's result triggers
            // onActivityResult's refresh of all pages.
            focus_res_text.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.setClass(HealthyCommunityActivity.this, LoginActivity.class);
                    startActivityForResult(intent, 101);
                }
            });
        }
    }

    /**
     * (最新页)设置 ViewPager 中的 item 中的 view
     */
    private void initNewView(View view) {
        new_res_text = (TextView) view.findViewById(R.id.new_res_text);
        newRecyclerView = (XRecyclerView) view.findViewById(R.id.newRecyclerView);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(OrientationHelper.VERTICAL);
        newRecyclerView.setLayoutManager(layoutManager);

        newRecyclerView.setRefreshProgressStyle(ProgressStyle.BallSpinFadeLoader);
        newRecyclerView.setLoadingMoreProgressStyle(7);

        newRecyclerView.setArrowImageView(R.drawable.arrow_downgrey);
        newRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                loadNewPost(true);
            }

            @Override
            public void onLoadMore() {
                loadNewPost(false);
            }
        });
        newAdapter = new PostRecyclerViewAdapter(this, newPostList, newRecyclerView);//初始化适配器
        newRecyclerView.setAdapter(newAdapter);
        // Starts the first newest-posts request. Here, unlike the focus page, the empty-view text
        // and its click listener are set after this call.
        newRecyclerView.setRefreshing(true);

        new_res_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Besides refreshing, the tap makes the list visible and hides this text directly,
                // instead of waiting for the adapter contents to change.
                newRecyclerView.setRefreshing(true);
                newRecyclerView.setVisibility(View.VISIBLE);
                new_res_text.setVisibility(View.GONE);
            }
        });
        String str = "没有最新的消息<br><font color=\"#e25657\">点击刷新</font>";
        new_res_text.setText(Html.fromHtml(str));
        newRecyclerView.setEmptyView(new_res_text);
    }

    /**
     * 加载最新帖子
     */
    private void loadNewPost(final boolean refresh) {
        //这里发起网络请求，获取数据...
        String user_id = mLocalStorage.getString("user_id", "");
        // Unlike loadFocusPost, a request is sent even when no user is stored; user_id is then
        // posted as an empty string.
        Map<String, String> paramMap = new HashMap<String, String>();
        paramMap.put("user_id", user_id);
        paramMap.put("start_index", String.valueOf(refresh ? 0 : start_index2));
        paramMap.put("rows", String.valueOf(10));

        HttpUtil.callService(this, "getNewPostList", paramMap, new RequestCallBack() {

            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                if (HttpUtil.checkResult(HealthyCommunityActivity.this, result)) {
                    if (refresh) {
                        newPostList.clear();
                        start_index2 = 0;
                    }
                    JSONObject json = JSON.parseObject(result);
                    String outString = json.getString("out");
                    // The null "out" text applies only on refresh; on load-more a null "out"
                    // leaves the list as it is.
                    if (refresh && Utils.isNull(outString)) {
                        String str = "没有最新的消息<br><font color=\"#e25657\">点击刷新</font>";
                        new_res_text.setText(Html.fromHtml(str));
                        newAdapter.notifyDataSetChanged();
                    } else if (!Utils.isNull(outString)) {
                        List<Post> list = JSON.parseArray(json.getString("out"), Post.class);
                        // A batch shorter than the 10 requested rows marks the end, so load-more
                        // is turned off. For example, 7 items loaded from offset 20 set
                        // start_index2 to 27 and call setNoMore(true).
                        if (list.size() > 0) {
                            newPostList.addAll(list);
                            if (list.size() < 10) {
                                newRecyclerView.setNoMore(true);
                            }
                        } else {
                            if (refresh) {
                                String str = "没有最新的消息<br><font color=\"#e25657\">点击刷新</font>";
                                new_res_text.setText(Html.fromHtml(str));
                                newAdapter.notifyDataSetChanged();
                            }
                        }
                        // This runs for an empty batch too, adding 0. The offset always moves
                        // after the items are appended, for a refresh and for a load-more alike.
                        start_index2 += list.size();
                        if (newAdapter != null) {
                            newAdapter.notifyDataSetChanged();
                        }
                    }
                } else {
                    String str = "没有最新的消息<br><font color=\"#e25657\">点击刷新</font>";
                    new_res_text.setText(Html.fromHtml(str));
                    newAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFinished() {
                super.onFinished();

                // Stops the indicator that matches the request, then reveals the page the same way
                // the focus loader does.
                if (refresh) {
                    newRecyclerView.refreshComplete();
                } else {
                    newRecyclerView.loadMoreComplete();
                }
                loadView.setVisibility(View.GONE);
                healthy_tab.setVisibility(View.VISIBLE);
                healthy_pager.setVisibility(View.VISIBLE);
                sendPostBtn.setVisibility(View.VISIBLE);

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                // The newest-posts error path also hides the loading view itself and switches the
                // empty view to the load-failed text.
                loadView.setVisibility(View.GONE);
                String str = "非常抱歉，数据加载失败<br><font color=\"#e25657\">点击刷新</font>";
                new_res_text.setText(Html.fromHtml(str));
                if (newAdapter != null) {
                    newAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * (话题页)设置 ViewPager 中的 item 中的 view
     */
    private void initTopicView(View view) {
        topic_res_text = (TextView) view.findViewById(R.id.topic_res_text);
        topicRecyclerView = (XRecyclerView) view.findViewById(R.id.topicRecyclerView);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(OrientationHelper.VERTICAL);
        topicRecyclerView.setLayoutManager(layoutManager);

        topicRecyclerView.setRefreshProgressStyle(ProgressStyle.BallSpinFadeLoader);
        topicRecyclerView.setLoadingMoreProgressStyle(7);

        topicRecyclerView.setArrowImageView(R.drawable.arrow_downgrey);
        topicRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                loadTopic(true);
            }

            @Override
            public void onLoadMore() {
                loadTopic(false);
            }
        });
        // Unlike the post adapters, the topic adapter gets no RecyclerView reference. The pager
        // listener reads its isFocusStatus() to decide whether the focus page needs a refresh.
        topicAdapter = new TopicRecyclerViewAdapter(this, topicList);//初始化适配器
        topicRecyclerView.setAdapter(topicAdapter);
        topicRecyclerView.setRefreshing(true);
        topic_res_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                topicRecyclerView.setRefreshing(true);
            }
        });

        //设置空时显示的view
        String str = "没有话题<br><font color=\"#e25657\">点击刷新</font>";
        topic_res_text.setText(Html.fromHtml(str));
        topicRecyclerView.setEmptyView(topic_res_text);
    }

    /**
     * 获取话题列表
     */
    private void loadTopic(final boolean refresh) {
        //这里发起网络请求，获取数据...
        String user_id = mLocalStorage.getString("user_id", "");
        Map<String, String> paramMap = new HashMap<String, String>();
        paramMap.put("user_id", user_id);
        paramMap.put("start_index", String.valueOf(refresh ? 0 : start_index3));
        paramMap.put("rows", String.valueOf(10));

        // Uses the same paging scheme as loadNewPost, with start_index3 and Topic items. A refresh
        // starts from 0, offsets advance by batch size, and fewer than 10 items turn off
        // load-more.
        HttpUtil.callService(this, "getTopicList", paramMap, new RequestCallBack() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                if (HttpUtil.checkResult(HealthyCommunityActivity.this, result)) {
                    if (refresh) {
                        topicList.clear();
                        start_index3 = 0;
                    }
                    JSONObject json = JSON.parseObject(result);
                    String outString = json.getString("out");
                    // On load-more a null "out" leaves topicList and the offset unchanged; the
                    // empty text is only set on refresh.
                    if (refresh && Utils.isNull(outString)) {
                        String str = "没有话题<br><font color=\"#e25657\">点击刷新</font>";
                        topic_res_text.setText(Html.fromHtml(str));
                        topicAdapter.notifyDataSetChanged();
                    } else if (!Utils.isNull(outString)) {
                        List<Topic> list = JSON.parseArray(json.getString("out"), Topic.class);
                        if (list.size() > 0) {
                            topicList.addAll(list);
                            if (list.size() < 10) {
                                topicRecyclerView.setNoMore(true);
                            }
                        } else {
                            if (refresh) {
                                String str = "没有话题<br><font color=\"#e25657\">点击刷新</font>";
                                topic_res_text.setText(Html.fromHtml(str));
                                topicAdapter.notifyDataSetChanged();
                            }
                        }
                        start_index3 += list.size();
                        if (topicAdapter != null) {
                            topicAdapter.notifyDataSetChanged();
                        }
                    }
                } else {
                    String str = "没有话题<br><font color=\"#e25657\">点击刷新</font>";
                    topic_res_text.setText(Html.fromHtml(str));
                    topicAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFinished() {
                super.onFinished();
                if (refresh) {
                    topicRecyclerView.refreshComplete();
                } else {
                    topicRecyclerView.loadMoreComplete();
                }
                // Topic completion only removes the loading view. Revealing the tabs, pager and
                // button is left to the focus and newest callbacks.
                loadView.setVisibility(View.GONE);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                // A failed topic request keeps the topics already listed, changes only the
                // empty-view text and clears the loading view.
                String str = "非常抱歉，数据加载失败<br><font color=\"#e25657\">点击刷新</font>";
                topic_res_text.setText(Html.fromHtml(str));
                topicAdapter.notifyDataSetChanged();
                loadView.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Both request codes, 101 and 102, and any result code, cancelled included, lead to the
        // same refresh of all three pages. Each refresh goes through its list's LoadingListener.
        Log.i("Fragment", "resultCode---" + resultCode + ";" + requestCode);
        if (focusRecyclerView != null) {
            focusRecyclerView.setRefreshing(true);
        }
        if (newRecyclerView != null) {
            newRecyclerView.setRefreshing(true);
        }
        if (topicRecyclerView != null) {
            topicRecyclerView.setRefreshing(true);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registerReceiver call in onCreate. Without it, the receiver would stay
        // registered after the activity is destroyed.
        unregisterReceiver(mUserStateBroadcast);
    }

}
