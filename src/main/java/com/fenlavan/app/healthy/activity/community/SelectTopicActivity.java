/*
 * Lets the user search topics by title and pick one, returning its topic_id and topic_title as an
 * activity result. Each refresh or load-more calls loadTopic, which reads the search box every
 * time, so the query always matches the box. Submitting the box only triggers a refresh.
 * start_index and topicList carry paging state across calls, and an error swaps the list for a
 * tappable retry message that restores it.
 */
package com.fenlavan.app.healthy.activity.community;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.jcodecraeer.xrecyclerview.ProgressStyle;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.fenlavan.app.healthy.BaseActivity;
import com.fenlavan.app.healthy.R;
import com.fenlavan.app.healthy.adapter.TopicRecyclerViewAdapter;
import com.fenlavan.app.healthy.callback.RequestCallBack;
import com.fenlavan.app.healthy.entity.Topic;
import com.fenlavan.app.healthy.util.HttpUtil;
import com.fenlavan.app.healthy.util.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_selecttopic)
public class SelectTopicActivity extends BaseActivity {
    @ViewInject(R.id.topicRecyclerView)
    private XRecyclerView topicRecyclerView;
    @ViewInject(R.id.topic_res_text)
    private TextView topic_res_text;
    @ViewInject(R.id.topic_text)
    private EditText topic_text;
    @ViewInject(R.id.leftButton)
    private Button leftButton;

    private List<Topic> topicList;
    /**
     * Built once in initView over topicList, which loadTopic then edits in place.
     */
    TopicRecyclerViewAdapter topicAdapter;
    /**
     * Offset sent as start_index to getTopicList. loadTopic(true) asks from 0, and resets it to 0
     * when its answer clears the list.
     */
    private int start_index = 0;
    /**
     * Holds the search text sent with the most recent request.
     */
    String title = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 设置状态栏
        initStatusBar(this, R.color.white, true);
        initView();
    }

    // 输入框提交时重新搜索话题
    @Event(value = R.id.topic_text, type = TextView.OnEditorActionListener.class)
    private boolean search(TextView view, int actionId, KeyEvent event) {
        // Triggers onRefresh, which is loadTopic(true). Returning true consumes the editor action.
        topicRecyclerView.setRefreshing(true);
        return true;
    }

    private void initView() {
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        topicList = new ArrayList<>();

        // 设置布局
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        topicRecyclerView.setLayoutManager(layoutManager);
        // 设置进度样式
        topicRecyclerView.setRefreshProgressStyle(ProgressStyle.BallSpinFadeLoader);
        topicRecyclerView.setLoadingMoreProgressStyle(7);
        // 设置箭头样式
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
        // 加载适配器
        topicAdapter = new TopicRecyclerViewAdapter(this, topicList);
        topicAdapter.setShowTitle(true);
        topicAdapter.setOnItemClickListener(new TopicRecyclerViewAdapter.OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, Map<String, Object> data) {
                Intent intent = new Intent();
                // A tapped topic ends the picker at once with RESULT_OK and the two extras; the
                // back button finishes without a result.
                intent.putExtra("topic_id", (String) data.get("topic_id"));
                intent.putExtra("topic_title", (String) data.get("topic_title"));
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        });
        topicRecyclerView.setAdapter(topicAdapter);
        topicRecyclerView.setRefreshing(true);
    }


    private void loadTopic(final boolean isRefresh) {
        String user_id = mLocalStorage.getString("user_id", "");
        // The text is read on every call, so a load-more after editing the box pages through the
        // new query from the old offset.
        title = topic_text.getText().toString();
        Map<String, String> paramMap = new HashMap<>();
        paramMap.put("user_id", user_id);
        paramMap.put("title", title);
        paramMap.put("start_index", String.valueOf(isRefresh ? 0 : start_index));
        // Pages are 20 rows. A refresh returning 20 topics sets start_index to 20, and a following
        // load-more of 7 moves it to 27.
        paramMap.put("rows", "20");
        HttpUtil.callService(this, "getTopicList", paramMap, new RequestCallBack() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                if (HttpUtil.checkResult(SelectTopicActivity.this, result)) {
                    String outString = JSON.parseObject(result).getString("out");
                    // On a refresh, a null or empty "out" clears the list and shows "没有话题" as
                    // its empty view instead of parsing; on load-more it leaves the list as it is.
                    if (isRefresh && Utils.isNull(outString)) {
                        topicList.clear();
                        start_index = 0;
                        topicAdapter.notifyDataSetChanged();
                        topic_res_text.setText("没有话题");
                        topicRecyclerView.setEmptyView(topic_res_text);
                    } else if (!Utils.isNull(outString)) {
                        List<Topic> list = JSON.parseArray(outString, Topic.class);

                        if (isRefresh) {
                            // 刷新时清空
                            topicList.clear();
                            start_index = 0;
                        }
                        if (list.size() > 0) {
                            // 合并列表数据
                            topicList.addAll(list);
                            // Any page with fewer than 10 topics marks the list as having no more
                            // to load.
                            if (list.size() < 10) {
                                topicRecyclerView.setNoMore(true);
                            }
                        } else if (isRefresh) {
                            topic_res_text.setText("没有话题");
                            topicRecyclerView.setEmptyView(topic_res_text);
                        }
                        start_index += list.size();
                        if (topicAdapter != null) {
                            topicAdapter.notifyDataSetChanged();
                        }
                    }
                } else {
                    // When checkResult rejects the response, the list is left as it is and only
                    // the empty text is set.
                    topic_res_text.setText("没有话题");
                    topicRecyclerView.setEmptyView(topic_res_text);
                }
            }

            @Override
            public void onFinished() {
                super.onFinished();

                if (isRefresh) {
                    topicRecyclerView.refreshComplete();
                } else {
                    topicRecyclerView.loadMoreComplete();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);

                // The retry message is HTML, so its second line is colored and tells the user to
                // tap.
                String html = "非常抱歉，数据加载失败<br><font color=\"#e25657\">点击刷新</font>";
                topic_res_text.setText(Html.fromHtml(html));
                topic_res_text.setVisibility(View.VISIBLE);
                // A tap restores the list view, hides the message and refreshes from offset 0.
                topic_res_text.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        topicRecyclerView.setRefreshing(true);
                        topicRecyclerView.setVisibility(View.VISIBLE);
                        topic_res_text.setVisibility(View.GONE);
                    }
                });
                // The list is hidden while the error message shows, so the message is the only
                // thing visible.
                topicRecyclerView.setVisibility(View.GONE);
            }
        });
    }
}
