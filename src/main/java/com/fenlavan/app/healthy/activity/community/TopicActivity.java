/*
 * Shows one community topic as a header (icon, title, text, image grid and a follow or unfollow
 * button) above a pull-to-refresh list of that topic's posts. onCreate reads topic_id and
 * topic_title from the launching intent, and initView wires the back and new-post buttons before
 * initRecyclerView builds the header and list. loadTopic fills the shared topic field
 * asynchronously; focusTopic and the back button read it later. loadPost pages posts into
 * postList, which the adapter shares. Any child screen that returns RESULT_OK triggers a fresh
 * refresh of the post list.
 */
package com.fenlavan.app.healthy.activity.community;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.jcodecraeer.xrecyclerview.ProgressStyle;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.fenlavan.app.healthy.BaseActivity;
import com.fenlavan.app.healthy.R;
import com.fenlavan.app.healthy.activity.LoginActivity;
import com.fenlavan.app.healthy.adapter.GridImgsAdapter;
import com.fenlavan.app.healthy.adapter.PostRecyclerViewAdapter;
import com.fenlavan.app.healthy.callback.RequestCallBack;
import com.fenlavan.app.healthy.entity.Post;
import com.fenlavan.app.healthy.entity.Topic;
import com.fenlavan.app.healthy.util.HttpUtil;
import com.fenlavan.app.healthy.util.ImageUtil;
import com.fenlavan.app.healthy.util.Utils;
import com.fenlavan.app.healthy.view.CustomButton;
import com.fenlavan.app.healthy.view.NoScrollGridView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.common.util.DensityUtil;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_topic)
public class TopicActivity extends BaseActivity {
    private LinearLayout item_topic_layout;
    private ImageView topic_icon_iv;
    private TextView topic_title_tv;
    private CustomButton focusButton;
    private CustomButton cancelButton;
    private TextView topic_content_tv;
    private NoScrollGridView topicImgGrid;
    @ViewInject(R.id.topicRecyclerView)
    private XRecyclerView topicRecyclerView;
    @ViewInject(R.id.sendPostBtn)
    private FloatingActionButton sendPostBtn;
    /**
     * Holds the same postList instance that loadPost changes, so notifyDataSetChanged alone is
     * enough to show new rows.
     */
    private PostRecyclerViewAdapter adapter;
    private List<Post> postList;
    /**
     * Stays null until getTopicById succeeds and yields a Topic; the back button and focusTopic
     * depend on it being set.
     */
    private Topic topic;
    @ViewInject(R.id.text_empty)
    private TextView text_empty;

    private String topic_id, topic_title;
    /**
     * Offset of the next page for load-more; kept in step with the number of posts held.
     */
    private int start_index = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initStatusBar(this, R.color.white, true);

        // getExtras() returns null when the intent carries no extras, so this screen must always
        // be started with topic_id and topic_title set.
        topic_id = getIntent().getExtras().getString("topic_id");
        topic_title = getIntent().getExtras().getString("topic_title");
        initView();
    }

    private void initView() {
        TextView titleTxt = (TextView) findViewById(R.id.title_text);
        titleTxt.setText("话题详情");
        Button leftButton = (Button) findViewById(R.id.leftButton);
        leftButton.setVisibility(View.VISIBLE);
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Returns topic_id and the current follow state so the caller can update its own
                // copy of this topic. Before the topic has loaded no result is set.
                if (topic != null) {
                    Intent intent = new Intent();
                    intent.putExtra("topic_id", topic_id);
                    intent.putExtra("is_focus", topic.getIs_focus());
                    setResult(RESULT_OK, intent);
                }
                finish();
            }
        });

        sendPostBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no stored user_id the login screen opens under request 101 instead of the
                // editor, and a RESULT_OK from it only refreshes the list through
                // onActivityResult.
                String user_id = mLocalStorage.getString("user_id", "");
                if (Utils.isNull(user_id)){
                    switchActivityForResult(LoginActivity.class, 101, false);
                    return;
                }
                Intent intent = new Intent();
                intent.putExtra("topic_id", topic_id);
                intent.putExtra("topic_title", topic_title);
                intent.setClass(TopicActivity.this, SendPostActivity.class);
                // Request 100: after a post is sent with RESULT_OK, onActivityResult reloads the
                // list so the new post appears.
                startActivityForResult(intent, 100);
            }
        });

        initRecyclerView();
    }

    public void initRecyclerView() {
        View headerView = getLayoutInflater().inflate(R.layout.view_topic_header, null);
        // These lookups must come before loadTopic, because its callback writes into these views.
        item_topic_layout = (LinearLayout)headerView.findViewById(R.id.item_topic_layout);
        topic_icon_iv = (ImageView) headerView.findViewById(R.id.topic_icon_iv);
        topic_title_tv = (TextView) headerView.findViewById(R.id.topic_title_tv);
        focusButton = (CustomButton) headerView.findViewById(R.id.focusButton);
        cancelButton = (CustomButton)headerView.findViewById(R.id.cancelButton);
        topic_content_tv = (TextView) headerView.findViewById(R.id.topic_content_tv);
        topicImgGrid = (NoScrollGridView) headerView.findViewById(R.id.topicImgGrid);

        // Runs in parallel with the post list request; the header fills in whenever its reply
        // arrives.
        loadTopic();
        // 1. 设置数据
        postList = new ArrayList<>();

        //2.  设置RecyclerView的LayoutManager
        final LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        topicRecyclerView.setLayoutManager(layoutManager);

        // 3. 设置静态参数
        topicRecyclerView.setRefreshProgressStyle(ProgressStyle.BallSpinFadeLoader);
        topicRecyclerView.setLoadingMoreProgressStyle(7);
        topicRecyclerView.setArrowImageView(R.drawable.arrow_downgrey);
        // The header scrolls as the list's first row, so the topic details move with the posts.
        topicRecyclerView.addHeaderView(headerView);

        // 4.设置监听器
        topicRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                loadPost(true);
            }

            @Override
            public void onLoadMore() {
                loadPost(false);
            }
        });

        // 5.创建适配器并开启数据请求
        adapter = new PostRecyclerViewAdapter(this, postList, topicRecyclerView);
        topicRecyclerView.setAdapter(adapter);
        // Per the step 5 note, this starts the first load; it reaches loadPost(true) through the
        // listener above, so that listener must already be set.
        topicRecyclerView.setRefreshing(true);
        topicRecyclerView.setEmptyView(text_empty);
    }

    private void loadTopic(){
        // user_id may be an empty string when no one is logged in; it is still sent as a
        // parameter.
        String user_id = mLocalStorage.getString("user_id", "");

        Map<String, String> paramMap = new HashMap<>();
        paramMap.put("topic_id", topic_id);
        paramMap.put("user_id", user_id);
        HttpUtil.callService(this, "getTopicById", paramMap, new RequestCallBack() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                // The reply wraps the topic as a JSON string under "out", so it is parsed twice:
                // once for the envelope, once into Topic.
                String outStr = JSON.parseObject(result).getString("out");
                topic = JSON.parseObject(outStr, Topic.class);
                if(topic != null){
                    ImageUtil.display(topic_icon_iv, topic.getIcon_url(), ImageView.ScaleType.CENTER_CROP, R.drawable.default_image);
                    topic_title_tv.setText(topic.getTitle());
                    topic_content_tv.setText(topic.getContent());
                    // is_focus 0 means not following: only the follow button shows. Any other
                    // value shows the cancel button. Both buttons call focusTopic, which decides
                    // from the current is_focus which way to toggle.
                    if(topic.getIs_focus() == 0){
                        focusButton.setVisibility(View.VISIBLE);
                        cancelButton.setVisibility(View.GONE);
                        focusButton.setOnClickListener(new View.OnClickListener(){
                            @Override
                            public void onClick(View view) {
                                focusTopic();
                            }
                        });
                    }else{
                        focusButton.setVisibility(View.GONE);
                        cancelButton.setVisibility(View.VISIBLE);
                        cancelButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                focusTopic();
                            }
                        });
                    }

                    // The grid gets the screen width less 8dp, with margins of 13dp left and 8dp
                    // on the other sides.
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                            DensityUtil.getScreenWidth() - DensityUtil.dip2px(8),
                            ViewGroup.LayoutParams.WRAP_CONTENT);
                    layoutParams.setMargins(DensityUtil.dip2px(13), DensityUtil.dip2px(8),
                            DensityUtil.dip2px(8), DensityUtil.dip2px(8));

                    // Three image columns share the width left after 40dp of spacing. For example,
                    // a 1080px screen at density 3 loses 120px, leaving (1080 - 120) / 3 = 320px
                    // per square cell.
                    int imgWidth = (DensityUtil.getScreenWidth() - DensityUtil.dip2px(5*8)) / 3;
                    LinearLayout.LayoutParams imgLayoutParams = new LinearLayout.LayoutParams(imgWidth, imgWidth);
                    String imgUrlStr = topic.getImage_url();
                    if(imgUrlStr.length() > 0){
                        topicImgGrid.setVisibility(View.VISIBLE);
                        // image_url holds semicolon-separated URLs, so "a.jpg;b.jpg" yields two
                        // grid cells.
                        String[] imgUrls = imgUrlStr.split(";");
                        // This local adapter feeds only the header's image grid and is separate
                        // from the post list adapter field.
                        GridImgsAdapter adapter = new GridImgsAdapter(TopicActivity.this, imgUrls, true, imgLayoutParams, null);
                        topicImgGrid.setAdapter(adapter);
                        topicImgGrid.setLayoutParams(layoutParams);
                    }else{
                        topicImgGrid.setVisibility(View.GONE);
                    }

                }
            }
        });
    }

    private void loadPost(final boolean isRefresh){
        // Paging is offset based: a refresh restarts at 0, and each reply advances start_index by
        // the rows it returned. For example, two full pages leave it at 20. start_index goes back
        // to 0 only when a refresh's reply clears the list.
        Map<String, String> paramMap = new HashMap<String, String>();
        paramMap.put("topic_id", topic_id);
        paramMap.put("user_id", mLocalStorage.getString("user_id", ""));
        paramMap.put("start_index", String.valueOf(isRefresh ? 0 : start_index));
        // The page size of 10 must match the size check in the reply handler, which treats a
        // shorter page as the end.
        paramMap.put("rows", String.valueOf(10));
        HttpUtil.callService(this, "getPostListByTopic", paramMap, new RequestCallBack() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                if(HttpUtil.checkResult(mContext, result)){
                    String outStr = JSON.parseObject(result).getString("out");
                    // A refresh or load-more whose "out" is empty leaves the current list
                    // untouched.
                    if(!Utils.isNull(outStr)){
                        List<Post> posts = JSON.parseArray(outStr, Post.class);
                        if(isRefresh){
                            postList.clear();
                            start_index = 0;
                        }
                        if(posts.size() > 0){
                            postList.addAll(posts);
                            // A short page marks the end. For example, after 10 rows a reply of 7
                            // brings the total to 17 and turns off further load-more.
                            if(posts.size() < 10){
                                topicRecyclerView.setNoMore(true);
                            }
                        }
                        // Adding after the optional reset keeps the offset equal to the list size:
                        // a refresh returning 10 leaves it at 10, not the old value plus 10.
                        start_index += posts.size();
                        if(adapter != null) adapter.notifyDataSetChanged();
                    }
                }
            }

            @Override
            public void onFinished() {
                super.onFinished();
                // Each request stops only the spinner it started, so an overlapping refresh and
                // load-more each end their own indicator.
                if(isRefresh){
                    topicRecyclerView.refreshComplete();
                }else {
                    topicRecyclerView.loadMoreComplete();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                // The apology text goes into the empty view, which the list shows only while it
                // has no posts, so an error during load-more leaves the visible rows as they are.
                String html = "非常抱歉，数据加载失败<br><font color=\"#e25657\">点击刷新</font>";
                text_empty.setText(Html.fromHtml(html));
                adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * The same service call is used to follow and to unfollow; no target state is sent, so the
     * screen flips its local is_focus only after the server reports success.
     */
    private void focusTopic(){
        String user_id = mLocalStorage.getString("user_id", "");
        if(Utils.isNull(user_id)) {
            Intent intent = new Intent();
            intent.setClass(this, LoginActivity.class);
            // Request 102; a RESULT_OK from login reloads only the post list, and the header keeps
            // the is_focus it already shows.
            startActivityForResult(intent, 102);
        } else {
            Map<String, String> paramMap = new HashMap<>();
            paramMap.put("user_id", user_id);
            // topic is set here, because the buttons that call this method get listeners only
            // after loadTopic has produced a topic.
            paramMap.put("topic_id", topic.getTopic_id());
            HttpUtil.callService(this, "focusTopic", paramMap, new RequestCallBack() {
                @Override
                public void onSuccess(String result) {
                    super.onSuccess(result);
                    if(HttpUtil.checkResult(TopicActivity.this, result)){
                        // Swaps which button is visible and rewires its listener, so repeated taps
                        // keep alternating between following and unfollowing.
                        if(topic.getIs_focus() == 0){
                            topic.setIs_focus(1);
                            focusButton.setVisibility(View.GONE);
                            cancelButton.setVisibility(View.VISIBLE);
                            cancelButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    focusTopic();
                                }
                            });
                        }else {
                            focusButton.setVisibility(View.VISIBLE);
                            cancelButton.setVisibility(View.GONE);
                            topic.setIs_focus(0);
                            focusButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    focusTopic();
                                }
                            });
                        }
                    }else {
                        // On a failed check, is_focus and the buttons keep their old state, so the
                        // user can tap again.
                        Toast.makeText(TopicActivity.this, "非常抱歉，关注话题失败", Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFinished() {
                    super.onFinished();
                }
            });
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Covers every request code (100, 101, 102) alike; a cancelled child screen leaves the
        // list as it was.
        if(resultCode==RESULT_OK && topicRecyclerView != null) topicRecyclerView.setRefreshing(true);
    }
}
