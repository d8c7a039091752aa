/*
 * Builds a community screen with three tabs, for followed posts, newest posts and topics, each a
 * pull-to-refresh XRecyclerView filled from a backend service in batches of 10. initView inflates
 * the three page layouts, wires each list through its init method and puts them in a ViewPager
 * kept in step with the TabLayout. Each list's refresh or load-more callback calls its loader,
 * which sends user_id, a start index (0 on refresh, otherwise the running count) and rows, then
 * parses the "out" JSON array of the reply and appends it to the list its adapter holds. A
 * login-change broadcast and every activity result both go through onActivityResult, which
 * refreshes all three lists. The stored user_id decides whether followed posts are requested at
 * all.
 */
package com.fenlavan.app.healthy.activity.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.jcodecraeer.xrecyclerview.ProgressStyle;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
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
 * The layout is set by the annotation, and onCreateView takes its root view from the superclass
 * instead of inflating one here.
 */
@ContentView(R.layout.fragment_healthy)
public class HealthyFragment extends BaseFragment {
    /**
     * These injected views are used without null checks in initView, which onViewCreated runs, so
     * injection must be complete by then.
     */
    @ViewInject(R.id.loadView)
    private LoadingView loadView;

    @ViewInject(R.id.healthy_pager)
    private ViewPager healthy_pager;
    @ViewInject(R.id.healthy_tab)
    private TabLayout healthy_tab;
    @ViewInject(R.id.sendPostBtn)
    private FloatingActionButton sendPostBtn;

    /**
     * Tab titles in the same order as pageViews, so index 0 is followed posts, 1 is newest and 2
     * is topics.
     */
    private List<String> mTabTextList;
    private List<View> pageViews;

    private XRecyclerView focusRecyclerView;
    /**
     * The adapter is built on focusPostList itself, so the loaders change that list in place and
     * then call notifyDataSetChanged instead of handing over a new list.
     */
    PostRecyclerViewAdapter focusAdapter;
    private List<Post> focusPostList;
    private TextView focus_res_text;

    private XRecyclerView newRecyclerView;
    PostRecyclerViewAdapter newAdapter;
    private List<Post> newPostList;
    private TextView new_res_text;

    private XRecyclerView topicRecyclerView;
    /**
     * Besides showing topics, this adapter's isFocusStatus flag decides whether returning to the
     * first tab refreshes followed posts.
     */
    TopicRecyclerViewAdapter topicAdapter;
    private List<Topic> topicList;
    private TextView topic_res_text;

    /**
     * Each index counts the items already received for its list, not pages. It is reset to 0 when
     * a refresh's reply clears its list and advanced by the size of each returned batch.
     */
    private int start_index1 = 0;           //帖子列表（关注）开始加载索引值
    private int start_index2 = 0;           //帖子列表（最新）开始加载索引值
    private int start_index3 = 0;           //话题列表开始加载索引值
    LayoutInflater mInflater;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The lists are created in onCreate, before any view exists, and are only ever cleared and
        // refilled, never replaced, so the adapters built later keep working on the same
        // instances.
        newPostList = new ArrayList<Post>();
        focusPostList = new ArrayList<Post>();
        topicList = new ArrayList<Topic>();
        // Registered here and unregistered in onDestroy, so the receiver lives as long as the
        // fragment, even while its views are gone.
        mActivity.registerReceiver(mUserStateBroadcast, new IntentFilter("com.fenlavan.userchange"));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater,container,savedInstanceState);
        super.initHeader(view,"健康社区",false);
        return view;
    }

    // A login or logout (also one started from a list row, whose result goes to the host activity) reloads the lists.
    private BroadcastReceiver mUserStateBroadcast = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The request and result codes passed here are only logged by onActivityResult, so any
            // values would trigger the same full refresh.
            onActivityResult(0, 0, intent);
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        mActivity.unregisterReceiver(mUserStateBroadcast);
    }
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view,savedInstanceState);
        initView();
    }

    public void initView(){
        // The spinner covers the screen and tabs and pager stay hidden until a followed or newest
        // request finishes; the topic loader only hides the spinner.
        loadView.setVisibility(View.VISIBLE);
        healthy_tab.setVisibility(View.GONE);            //隐藏tab
        healthy_pager.setVisibility(View.GONE);          //隐藏viewPager
        //绑定布局
        mInflater  = LayoutInflater.from(mActivity);
        // Inflated without a parent because the pager adapter attaches each page when it is shown.
        final View view1 = mInflater.inflate(R.layout.view_healthy1, null);   //关注
        final View view2 = mInflater.inflate(R.layout.view_healthy2, null);   //最新
        final View view3 = mInflater.inflate(R.layout.view_healthy3, null);   //话题

        //初始化页面布局
        initFocusView(view1);
        initNewView(view2);
        initTopicView(view3);

        pageViews = new ArrayList<View>();
        pageViews.add(view1);pageViews.add(view2);pageViews.add(view3);
        mTabTextList = new ArrayList<String>();
        mTabTextList.add("关注");
        mTabTextList.add("最新");
        mTabTextList.add("话题");
        healthy_tab.setTabMode(TabLayout.MODE_FIXED);
        healthy_tab.addTab(healthy_tab.newTab().setText(mTabTextList.get(0)));
        healthy_tab.addTab(healthy_tab.newTab().setText(mTabTextList.get(1)));
        healthy_tab.addTab(healthy_tab.newTab().setText(mTabTextList.get(2)));

        CustomPagerAdapter pagerAdapter = new CustomPagerAdapter(pageViews,mTabTextList);
        healthy_pager.setAdapter(pagerAdapter);
        // Links tab clicks and page swipes so the selected tab and the visible page stay the same.
        healthy_tab.setupWithViewPager(healthy_pager);


        // 点击加号，跳转至发布帖子页面（未登录时跳转至登录页）
        sendPostBtn.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // With no stored user_id the button opens login with request code 101; otherwise
                // it opens post creation with 102. onActivityResult does not tell these codes
                // apart.
                String user_id = mLocalStorage.getString("user_id","");
                if(Utils.isNull(user_id)){
                    switchActivityForResult(LoginActivity.class,101);
                }else{
                    switchActivityForResult(SendPostActivity.class, 102);  //启动发布帖子页
                }
            }
        });


        //viewPager事件
        healthy_pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) { }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) { }

            @Override
            public void onPageSelected(int position) {
                /**
                 * 得到当时的选项index，执行相应的事件
                 */
                Log.i("OnPageChangeListener==", "position=" + position);
                //当前tab停留在关注时才自动加载
                if(position==0 && topicAdapter!=null){
                    if(topicAdapter.isFocusStatus() && focusRecyclerView != null){
                        focusRecyclerView.setRefreshing(true);
                    }
                }
            }
        });
    }
    /*-------**健康社区-关注**-------*/
    private void initFocusView(View view1){
//1  初始化 view
        focus_res_text = (TextView) view1.findViewById(R.id.focus_res_text);
        focusRecyclerView = (XRecyclerView) view1.findViewById(R.id.focusRecyclerView);

        LinearLayoutManager layoutManager = new LinearLayoutManager(mActivity);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);     //设置布局管理器
        // The same setup of layout manager, progress styles and arrow icon is repeated for all
        // three lists.
        focusRecyclerView.setLayoutManager(layoutManager);
        focusRecyclerView.setRefreshProgressStyle(ProgressStyle.BallSpinFadeLoader);
        focusRecyclerView.setLoadingMoreProgressStyle(7);
        focusRecyclerView.setArrowImageView(R.drawable.arrow_downgrey);

        // Pull-down reloads from index 0; reaching the bottom asks for the next batch starting at
        // start_index1.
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
//2  绑定适配器
        focusAdapter = new PostRecyclerViewAdapter(mActivity, focusPostList,focusRecyclerView);
        focusRecyclerView.setAdapter(focusAdapter);

//3  没有关注时，点击加载res_text
        focus_res_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                focusRecyclerView.setRefreshing(true);
            }
        });
        // Starts the first load; the hint is then made the empty view, so it shows only while
        // focusPostList is empty.
        focusRecyclerView.setRefreshing(true);
        focusRecyclerView.setEmptyView(focus_res_text);
    }


    /**
     * 健康社区-关注： 加载中，res_text一定是三种状态之一：
     *                  A.点击刷新   B.登录   C.加载失败
     */
    private void loadFocusPost(final boolean isRefresh) {
        // Without a stored user_id no request is sent. The list is emptied, the hint becomes a red
        // "登录" link, and its click listener is swapped from refreshing to opening LoginActivity
        // with request code 101; a load while logged in swaps it back.
        String user_id = mLocalStorage.getString("user_id","");
//1   当没有登录时，显示“登录”并绑定事件
        if(Utils.isNull(user_id)){
            String res = "<font color=\"#e25657\">登录</font>后可查看您关注的最新消息";
            focus_res_text.setText(Html.fromHtml(res));
            focusPostList.clear();
            if(focusAdapter!=null){
                focusAdapter.notifyDataSetChanged();
            }
            //事件： 跳转至登录页
            focus_res_text.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.setClass(mActivity, LoginActivity.class);
                    startActivityForResult(intent,101);
                }
            });
            // The early return means no request runs and no onFinished arrives, so the refresh or
            // load-more animation has to be stopped here or it would keep spinning.
            if (isRefresh)  focusRecyclerView.refreshComplete();        //刷新xRecyclerView时
            else            focusRecyclerView.loadMoreComplete();       //加载更多xRecyclerView时
            return;
        }
//2  当用户已经登录时，加载用户关注的最新消息。
        focus_res_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                focusRecyclerView.setRefreshing(true);
            }
        });
        Map<String, String> paramMap = new HashMap<String,String>();
        paramMap.put("user_id", user_id);
        // Refresh asks from 0 but start_index1 is not reset until a valid reply arrives, so a
        // failed refresh keeps the old list and count. After two full batches start_index1 is 20;
        // load more then asks for start_index 20 and rows 10, and a reply of 7 posts makes it 27.
        paramMap.put("start_index", String.valueOf(isRefresh ? 0 : start_index1));
        paramMap.put("rows", String.valueOf(10));
        //调用后台服务
        HttpUtil.callService(mActivity, "getFocusPostList", paramMap,new RequestCallBack(){
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
//3     判断返回的数据是否正确
                if(!HttpUtil.checkResult(mActivity, result)){
                    String res = "没有您关注的消息<br><font color=\"#e25657\">点击刷新</font>";
                    focus_res_text.setText(Html.fromHtml(res));
                    focusAdapter.notifyDataSetChanged();
                    return;
                }
//4  当数据加载正确时，将其解析并添加到ListData中,刷新adapter,并赋值start_index.
                if(isRefresh){
                    focusPostList.clear();
                    start_index1 = 0;
                }
                // The reply is a JSON object whose "out" field holds the post array as a string.
                // On a refresh the list is already cleared at this point, so an empty "out" leaves
                // the hint showing.
                String outString = JSON.parseObject(result).getString("out");
//5 无数据时提示点击刷新
                if(Utils.isNull(outString)){
                    String res = "没有您关注的消息<br><font color=\"#e25657\">点击刷新</font>";
                    focus_res_text.setText(Html.fromHtml(res));
                    focusAdapter.notifyDataSetChanged();
                    return;
                }
                List<Post> objectList = JSON.parseArray(outString, Post.class);
                // A non-empty batch is appended and the index advances by its size; an empty batch
                // on load more changes nothing.
                if(objectList.size()>0){
                    focusPostList.addAll(objectList);
                    start_index1 +=objectList.size();
                    if(focusAdapter!=null){
                        focusAdapter.notifyDataSetChanged();
                    }
                }else if(isRefresh){
                    String res = "没有您关注的消息<br><font color=\"#e25657\">点击刷新</font>";
                    focus_res_text.setText(Html.fromHtml(res));
                    focusAdapter.notifyDataSetChanged();
                    return;
                }
            }

            //结束时必须关闭刷新动画
            @Override
            public void onFinished() {
                // The spinner, tabs, pager and send button that initView hid are shown here, so
                // whichever of the followed or newest loads finishes first reveals the screen.
                super.onFinished();
                //停止刷新或加载动画
                loadView.setVisibility(View.GONE);          // 隐藏 loadview
                healthy_tab.setVisibility(View.VISIBLE);
                healthy_pager.setVisibility(View.VISIBLE);
                sendPostBtn.setVisibility(View.VISIBLE);
                if (isRefresh)  focusRecyclerView.refreshComplete();        //刷新xRecyclerView时
                else            focusRecyclerView.loadMoreComplete();       //加载更多xRecyclerView时
            }

            //错误时提示错误
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                // Posts already loaded stay in place; the failure message is visible only when the
                // list is empty.
                String res = "非常抱歉，数据加载失败<br><font color=\"#e25657\">点击刷新</font>";
                focus_res_text.setText(Html.fromHtml(res));
                focusAdapter.notifyDataSetChanged();
            }
        });
    }


    /*-------**健康社区-最新**-------*/
    private void initNewView(View view2){
        new_res_text = (TextView) view2.findViewById(R.id.new_res_text);
        newRecyclerView = (XRecyclerView) view2.findViewById(R.id.newRecyclerView);
        // 设置 LinearLayoutManager 管理器
        LinearLayoutManager layoutManager = new LinearLayoutManager(mActivity);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        newRecyclerView.setLayoutManager(layoutManager);
        newRecyclerView.setRefreshProgressStyle(ProgressStyle.BallSpinFadeLoader);
        // The same progress style value is used for all three lists.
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
//2  设置 Adapter
        newAdapter = new PostRecyclerViewAdapter(mActivity, newPostList,newRecyclerView);
        newRecyclerView.setAdapter(newAdapter);
        // The first load starts before the hint text and empty view are set, so a quick empty
        // reply still finds them in place when notifyDataSetChanged runs.
        newRecyclerView.setRefreshing(true);

        new_res_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // While the list is empty the empty-view handling hides the RecyclerView, so the
                // click shows it again and hides the hint to make the refresh header visible.
                newRecyclerView.setRefreshing(true);
                newRecyclerView.setVisibility(View.VISIBLE);
                new_res_text.setVisibility(View.GONE);
            }
        });
        String res = "没有最新的消息<br><font color=\"#e25657\">点击刷新</font>";
        new_res_text.setText(Html.fromHtml(res));
        newRecyclerView.setEmptyView(new_res_text);
    }

    private void loadNewPost(final boolean isRefresh){
        // Unlike followed posts there is no login check; an empty user_id is sent as it is and
        // newest posts still load.
        String user_id = mLocalStorage.getString("user_id","");
        Map<String, String> paramMap2 = new HashMap<String,String>();
        paramMap2.put("user_id", user_id);
        paramMap2.put("start_index", String.valueOf(isRefresh ? 0 : start_index2));
        paramMap2.put("rows", String.valueOf(10));

//2 调用后台服务，访问列表数据　并做判断
        HttpUtil.callService(mActivity, "getNewPostList", paramMap2, new RequestCallBack() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
//3  判断返回数据是否正常
                if(!HttpUtil.checkResult(mActivity, result)){
                    String res = "没有最新的消息<br><font color=\"#e25657\">点击刷新</font>";
                    new_res_text.setText(Html.fromHtml(res));
                    newAdapter.notifyDataSetChanged();
                    return;
                }
//4  如果数据没有错误，重置list 并填充数据集合
                if(isRefresh){
                    newPostList.clear();
                    start_index2 = 0;
                }
                String outString = JSON.parseObject(result).getString("out");
                // An empty "out" on a refresh shows the hint over the now-cleared list; on load
                // more it simply returns, leaving the list and start_index2 unchanged.
                if(isRefresh && Utils.isNull(outString)){
                    String res = "没有最新的消息<br><font color=\"#e25657\">点击刷新</font>";
                    new_res_text.setText(Html.fromHtml(res));
                    newAdapter.notifyDataSetChanged();
                    return;
                }
                if(Utils.isNull(outString))   return;
                List<Post> objectList = JSON.parseArray(outString, Post.class);
                if(objectList.size()>0){
                    newPostList.addAll(objectList);
                    // A batch shorter than the page size of 10 is read as the end of the data and
                    // turns load-more off. For example, batches of 10, 10 and 4 leave start_index2
                    // at 24 with no more loads.
                    if(objectList.size()<10)    newRecyclerView.setNoMore(true);
                }else if(isRefresh){
                    String res = "没有最新的消息<br><font color=\"#e25657\">点击刷新</font>";
                    new_res_text.setText(Html.fromHtml(res));
                    newAdapter.notifyDataSetChanged();
                }
                // An empty array on load more adds 0, so the next load more asks for the same
                // start index again.
                start_index2 += objectList.size();
                if(newAdapter!=null){
                    newAdapter.notifyDataSetChanged();
                }
            }

            //结束时必须关闭刷新动画
            @Override
            public void onFinished() {
                super.onFinished();
                if (isRefresh)  newRecyclerView.refreshComplete();        //刷新xRecyclerView时
                else            newRecyclerView.loadMoreComplete();       //加载更多xRecyclerView时
                // Same reveal as the followed loader's onFinished, so the screen appears whichever
                // of the two finishes first.
                loadView.setVisibility(View.GONE);
                healthy_tab.setVisibility(View.VISIBLE);
                healthy_pager.setVisibility(View.VISIBLE);
                sendPostBtn.setVisibility(View.VISIBLE);
            }
            //错误时提示错误
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                // The error path also hides the spinner.
                loadView.setVisibility(View.GONE);
                String res = "非常抱歉，数据加载失败<br><font color=\"#e25657\">点击刷新</font>";
                new_res_text.setText(Html.fromHtml(res));
                if(newAdapter!=null){
                    newAdapter.notifyDataSetChanged();
                }
            }
        });
    }


    /*-------**健康社区-话题**-------*/
    private void initTopicView(View view3){
        // Topic list setup mirrors the newest list, with TopicRecyclerViewAdapter instead of the
        // post adapter.
        topic_res_text = (TextView) view3.findViewById(R.id.topic_res_text);
        topicRecyclerView = (XRecyclerView) view3.findViewById(R.id.topicRecyclerView);

        // 设置 LinearLayoutManager 管理器
        LinearLayoutManager layoutManager = new LinearLayoutManager(mActivity);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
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

//2  设置 Adapter
        topicAdapter = new TopicRecyclerViewAdapter(mActivity, topicList);
        topicRecyclerView.setAdapter(topicAdapter);
        // Starts the first topic load as soon as the adapter is attached.
        topicRecyclerView.setRefreshing(true);

        topic_res_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the newest hint, this click only starts a refresh and does not change the
                // visibility of the list or the hint.
                topicRecyclerView.setRefreshing(true);
            }
        });
        String res = "没有话题<br><font color=\"#e25657\">点击刷新</font>";
        topic_res_text.setText(Html.fromHtml(res));
        topicRecyclerView.setEmptyView(topic_res_text);
    }

    private void loadTopic(final boolean isRefresh){
        String user_id = mLocalStorage.getString("user_id","");
        Map<String, String> paramMap = new HashMap<String,String>();
        paramMap.put("user_id", user_id);
        // Topics page like newest posts: start index 0 on refresh, start_index3 otherwise, in rows
        // of 10.
        paramMap.put("start_index", String.valueOf(isRefresh ? 0 : start_index3));
        paramMap.put("rows", String.valueOf(10));

//2 调用后台服务，访问列表数据　并做判断
        HttpUtil.callService(mActivity, "getTopicList", paramMap, new RequestCallBack() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
//3  判断返回数据是否正常
                if(!HttpUtil.checkResult(mActivity, result)){
                    String res = "没有话题<br><font color=\"#e25657\">点击刷新</font>";
                    topic_res_text.setText(Html.fromHtml(res));
                    topicAdapter.notifyDataSetChanged();
                    return;
                }
//4  如果数据没有错误，重置list 并填充数据集合
                if(isRefresh){
                    topicList.clear();
                    start_index3 = 0;
                }
                String outString = JSON.parseObject(result).getString("out");
                // As with newest posts, an empty "out" on a refresh shows the hint, and on load
                // more it returns without touching topicList or start_index3.
                if(isRefresh && Utils.isNull(outString)){
                    String res = "没有话题<br><font color=\"#e25657\">点击刷新</font>";
                    topic_res_text.setText(Html.fromHtml(res));
                    topicAdapter.notifyDataSetChanged();
                    return;
                }
                if(Utils.isNull(outString))   return;
                List<Topic> objectList = JSON.parseArray(outString, Topic.class);
                if(objectList.size()>0){
                    topicList.addAll(objectList);
                    // Fewer than 10 topics in one batch turns load-more off for the topic list.
                    if(objectList.size()<10)    topicRecyclerView.setNoMore(true);
                }else if(isRefresh){
                    String res = "没有话题<br><font color=\"#e25657\">点击刷新</font>";
                    topic_res_text.setText(Html.fromHtml(res));
                    topicAdapter.notifyDataSetChanged();
                }
                // start_index3 counts topics received, so after batches of 10 and 6 the next
                // request would start at 16.
                start_index3 += objectList.size();
                if(topicAdapter!=null){
                    topicAdapter.notifyDataSetChanged();
                }
            }

            //结束时必须关闭刷新动画
            @Override
            public void onFinished() {
                super.onFinished();
                if (isRefresh)  topicRecyclerView.refreshComplete();        //刷新xRecyclerView时
                else            topicRecyclerView.loadMoreComplete();       //加载更多xRecyclerView时
                // Only the spinner is hidden here; tabs, pager and the send button are shown by
                // the followed or newest loaders, not by this one.
                loadView.setVisibility(View.GONE);
            }
            //错误时提示错误
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                String res = "非常抱歉，数据加载失败<br><font color=\"#e25657\">点击刷新</font>";
                topic_res_text.setText(Html.fromHtml(res));
                topicAdapter.notifyDataSetChanged();
                // The spinner is hidden on error as well, so a failed topic load does not leave it
                // covering the screen.
                loadView.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.i("Fragment", "resultCode---" + resultCode + ";" + requestCode);
        // The null checks matter because the receiver registered in onCreate can call this before
        // initView has created the lists, or after the views are gone.
        if(focusRecyclerView!=null){    // 关注
            // setRefreshing(true) starts a full reload, so each list is cleared and refetched from
            // index 0 once its reply arrives, whatever the request or result code was.
            focusRecyclerView.setRefreshing(true);
        }
        if(newRecyclerView!=null){      // 最新
            newRecyclerView.setRefreshing(true);
        }
        if(topicRecyclerView!=null){    // 话题
            topicRecyclerView.setRefreshing(true);
        }
    }
}
