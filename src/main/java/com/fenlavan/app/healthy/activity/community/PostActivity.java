/*
 * Shows one community post above a paged list of its comments, and lets a logged-in user comment
 * on it, reply to a comment or like it. onCreate reads post_id from the launch extras, and
 * initView builds a header view whose widgets loadPost fills from getPostById. The header sits
 * above the comment list, and setRefreshing(true) on that list drives loadComment(true). The input
 * posts to sendPostComment with to_user_id, which is empty for a comment on the post and holds a
 * commenter's id for a reply. Without a stored user_id the input is locked, and taps open
 * LoginActivity with request 102 until onActivityResult unlocks it.
 */
package com.fenlavan.app.healthy.activity.community;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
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
import com.fenlavan.app.healthy.adapter.PostCommentAdapter;
import com.fenlavan.app.healthy.callback.RequestCallBack;
import com.fenlavan.app.healthy.entity.Post;
import com.fenlavan.app.healthy.entity.PostComment;
import com.fenlavan.app.healthy.util.DateFormat;
import com.fenlavan.app.healthy.util.HttpUtil;
import com.fenlavan.app.healthy.util.ImageUtil;
import com.fenlavan.app.healthy.util.Utils;
import com.fenlavan.app.healthy.util.ViewUtil;
import com.fenlavan.app.healthy.view.CustomButton;
import com.fenlavan.app.healthy.view.NoScrollGridView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.common.util.DensityUtil;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 帖子页面
 */
@ContentView(R.layout.activity_post)
public class PostActivity extends BaseActivity {
    @ViewInject(R.id.postRecyclerView)
    private XRecyclerView postRecyclerView;
    @ViewInject(R.id.sendCommentBtn)
    private CustomButton sendCommentBtn;
    @ViewInject(R.id.commentEditText)
    private EditText commentEditText;
    /**
     * Comes from the "post_id" extra. It is sent with every request and returned to the caller
     * from the back button.
     */
    private String post_id;
    /**
     * Offset sent as start_index to getPostCommentList. loadComment(true) asks from 0, and resets
     * it to 0 when its comments replace the list.
     */
    private int start_index = 0;
    /**
     * Empty means the next comment targets the post itself. A tapped comment's from_user_id makes
     * the next comment a reply to that user. A successful send or a tap on the comment icon
     * empties it again.
     */
    private String to_user_id = "";
    /**
     * Stays null until getPostById answers with a parseable "out". The back button and the like
     * handler both read it.
     */
    private Post post;
    private PostCommentAdapter adapter;
    private ImageView userIconIV; // 用户图标
    private TextView userNameTV, postedTime, postContent, praiseNumTV, commentNumTV;
    private LinearLayout praiseLayout, comment_layout;
    private ImageView praise_image;
    /**
     * This same list instance is handed to PostCommentAdapter, so loadComment edits it in place
     * and never reassigns it.
     */
    private List<PostComment> commentList;
    private NoScrollGridView imgsGridView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Assumes the launching intent carries extras with "post_id". With no extras at all,
        // getExtras() returns null and this line throws.
        post_id = this.getIntent().getExtras().getString("post_id");

        // 设置状态栏
        initStatusBar(this, R.color.white, true);
        initView();
    }

    /**
     * 加载评论详情
     */
    private void loadPost() {
        // 标题
        TextView title_text = (TextView) findViewById(R.id.title_text);
        title_text.setText("评论详情");
        // 返回
        Button leftButton = (Button) findViewById(R.id.leftButton);
        leftButton.setVisibility(View.VISIBLE);
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A result is set only after the post has loaded; otherwise the activity finishes
                // with the default canceled result.
                if (post != null) {
                    Intent intent = new Intent();
                    intent.putExtra("post_id", post_id);
                    intent.putExtra("comment_num", post.getComment_num());
                    intent.putExtra("praise_num", post.getPraise_num());
                    intent.putExtra("is_praise", post.getIs_praise());
                    setResult(Activity.RESULT_OK, intent);
                }
                finish();
            }
        });
        // 载入用户Id
        String user_id = mLocalStorage.getString("user_id", "");
        HashMap<String, String> paramMap = new HashMap<>();
        paramMap.put("post_id", post_id);
        paramMap.put("user_id", user_id);
        // 从后台加载 post
        HttpUtil.callService(this, "getPostById", paramMap, new RequestCallBack() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);

                // The post arrives as a JSON string under "out" and is parsed a second time into
                // Post.
                String outString = JSON.parseObject(result).getString("out");
                post = JSON.parseObject(outString, Post.class);
                if (post != null) {
                    String userIcon = post.getUser_icon();
                    // 显示用户图标
                    ImageUtil.display(userIconIV, userIcon, true, R.drawable.default_image);

                    userNameTV.setText(post.getUser_name());
                    String create_time = DateFormat.getTimeDesc(post.getCreate_time());
                    postedTime.setText(create_time);
                    String postContentHtml = "";
                    String topic_title = post.getTitle();
                    if (!Utils.isNull(topic_title)) {
                        // For a topic titled "Run" and content "hi", the HTML is <font
                        // color="#1E90FF">#Run#</font>hi, so the topic shows in blue before the
                        // text.
                        postContentHtml += "<font color=\"#1E90FF\">#" + topic_title + "#</font>";
                    }
                    postContentHtml += post.getContent();
                    // 设置文字
                    postContent.setText(Html.fromHtml(postContentHtml));

                    commentNumTV.setText(String.valueOf(post.getComment_num()));
                    praiseNumTV.setText(String.valueOf(post.getPraise_num()));

                    LinearLayout.LayoutParams layoutParams;
                    // The grid width is 272dp minus 8dp, converted to pixels separately. At
                    // density 2.0 this is 544 - 16 = 528 px.
                    layoutParams =
                            new LinearLayout.LayoutParams(
                                    DensityUtil.dip2px(272) - DensityUtil.dip2px(8),
                                    LinearLayout.LayoutParams.WRAP_CONTENT
                            );

                    String imageUrl = post.getImage_url();
                    if (imageUrl.length() > 0) {
                        imgsGridView.setVisibility(View.VISIBLE);
                        // Image URLs are joined with ';', so "a.jpg;b.jpg" yields two grid cells.
                        String[] images = imageUrl.split(";");
                        GridImgsAdapter adapter = new GridImgsAdapter(PostActivity.this, images);
                        imgsGridView.setAdapter(adapter);
                        imgsGridView.setLayoutParams(layoutParams);
                    } else {
                        imgsGridView.setVisibility(View.GONE);
                    }

                    // An is_praise of 0 means the current user has not liked the post. Any other
                    // value draws the pressed icon and theme-colored count.
                    if (post.getIs_praise() == 0) {
                        praise_image.setImageResource(R.drawable.praise_icon);
                        ViewUtil.setTextColor(mContext, praiseNumTV, R.color.black);
                    } else {
                        praise_image.setImageResource(R.drawable.praise_pressed_icon);
                        ViewUtil.setTextColor(mContext, praiseNumTV, R.color.theme);
                    }
                    // The like listener is attached only once the post has loaded, so taps before
                    // then do nothing.
                    praiseLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            praise(post);
                        }
                    });
                }
            }

            @Override
            public void onFinished() {
                super.onFinished();
                // This runs after the post request ends, so the comment list is redrawn after the
                // header data changes.
                adapter.notifyDataSetChanged();
            }
        });
    }

    private void initView() {
        String user_id = mLocalStorage.getString("user_id", "");
        // While logged out, the input cannot take focus, and the send button becomes a login
        // button. onActivityResult reverses both.
        if (Utils.isNull(user_id)) {
            commentEditText.setFocusable(false);
            commentEditText.setFocusableInTouchMode(false);
            commentEditText.setHint("您未登陆，不可进行评论");
            sendCommentBtn.setText("登  录");
        }

        sendCommentBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String user_id = mLocalStorage.getString("user_id", "");
                if (Utils.isNull(user_id)) {
                    // Request code 102 is passed on, but onActivityResult reacts to any RESULT_OK
                    // regardless of the code.
                    switchActivityForResult(LoginActivity.class, 102, false);
                } else {
                    sendComment();
                }
            }
        });
        // The header is inflated without a parent. Its child views are looked up before loadPost
        // runs, because the loadPost callback writes into them.
        View view = getLayoutInflater().inflate(R.layout.view_post_header, null);

        userIconIV = (ImageView) view.findViewById(R.id.user_icon_image);
        userNameTV = (TextView) view.findViewById(R.id.post_user_tv);
        postedTime = (TextView) view.findViewById(R.id.post_time_tv);
        postContent = (TextView) view.findViewById(R.id.post_content_tv);
        praise_image = (ImageView) view.findViewById(R.id.praise_image);
        praiseNumTV = (TextView) view.findViewById(R.id.praise_num_tv);
        commentNumTV = (TextView) view.findViewById(R.id.comment_num_tv);
        praiseLayout = (LinearLayout) view.findViewById(R.id.praise_layout);
        comment_layout = (LinearLayout) view.findViewById(R.id.comment_layout);
        comment_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String user_id = mLocalStorage.getString("user_id", "");
                if (!Utils.isNull(user_id)) {
                    // Tapping the comment icon switches the target back to the post and clears any
                    // reply hint or draft text.
                    to_user_id = "";
                    commentEditText.setHint("请输入您的评论");
                    commentEditText.setText("");
                    commentEditText.requestFocus();
                } else {
                    switchActivityForResult(LoginActivity.class, 102, false);
                }
            }
        });

        imgsGridView = (NoScrollGridView) view.findViewById(R.id.postImgGrid);

        loadPost();

        commentList = new ArrayList<>();

        // 设置布局
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        postRecyclerView.setLayoutManager(layoutManager);
        // 设置进度样式
        postRecyclerView.setRefreshProgressStyle(ProgressStyle.BallSpinFadeLoader);
        postRecyclerView.setLoadingMoreProgressStyle(7);
        // 设置箭头样式
        postRecyclerView.setArrowImageView(R.drawable.arrow_downgrey);
        // The post details are a header view of the recycler, so they scroll together with the
        // comments.
        postRecyclerView.addHeaderView(view);
        postRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                loadComment(true);
            }

            @Override
            public void onLoadMore() {
                loadComment(false);
            }
        });
        // 加载适配器
        adapter = new PostCommentAdapter(PostActivity.this, commentList);
        postRecyclerView.setAdapter(adapter);

        // This starts the first comment load through the listener's onRefresh, which is
        // loadComment(true).
        postRecyclerView.setRefreshing(true);

        adapter.setOnItemClickListener(new PostCommentAdapter.OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, Map<String, Object> data) {
                String user_id = mLocalStorage.getString("user_id", "");
                // While logged out, tapping a comment does nothing; no login screen is opened
                // here.
                if (!Utils.isNull(user_id)) {
                    // Later sends go to this commenter until a send succeeds or the comment icon
                    // is tapped.
                    to_user_id = (String) data.get("from_user_id");
                    commentEditText.setHint("回复" + data.get("from_user_name"));
                    commentEditText.requestFocus();
                    commentEditText.setText("");
                }
            }
        });
    }

    /**
     * 发送评论
     */
    private void sendComment() {
        // This is reached only from the send button after its user_id check, so user_id is
        // non-empty here.
        String user_id = mLocalStorage.getString("user_id", "");
            String content = commentEditText.getText().toString().trim();
            // Blank input, or input that is only whitespace, sends nothing and shows no message.
            if (!Utils.isNull(content)) {
                Map<String, String> paramMap = new HashMap<>();
                paramMap.put("post_id", post_id);
                paramMap.put("user_id", user_id);
                paramMap.put("content", content);
                paramMap.put("to_user_id", to_user_id);
                HttpUtil.callService(this, "sendPostComment", paramMap, new RequestCallBack() {
                    @Override
                    public void onSuccess(String result) {
                        super.onSuccess(result);
                        if (HttpUtil.checkResult(PostActivity.this, result)) {
                            Toast.makeText(mContext, "评论成功", Toast.LENGTH_SHORT).show();
                            // The list is reloaded from offset 0 so the new comment shows, and the
                            // input is reset to a plain comment on the post.
                            postRecyclerView.setRefreshing(true);
                            to_user_id = "";
                            commentEditText.setHint("请输入您的评论");
                            commentEditText.setText("");
                        } else {
                            Toast.makeText(mContext, "非常抱歉，您的评论发送失败", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
    }

    /**
     * 加载评论
     *
     * @param isRefresh 是否从头重新加载
     */
    private void loadComment(boolean isRefresh) {
        String user_id = mLocalStorage.getString("user_id", "");
        Map<String, String> paramMap = new HashMap<>();
        paramMap.put("post_id", post_id);
        // Pages are 10 rows. A refresh returning 10 comments leaves start_index at 10, and a
        // load-more returning 4 moves it to 14, the offset of the next page.
        paramMap.put("start_index", String.valueOf(isRefresh ? 0 : start_index));
        paramMap.put("rows", String.valueOf(10));
        HttpUtil.callService(this, "getPostCommentList", paramMap, new RequestCallBack() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                if (HttpUtil.checkResult(PostActivity.this, result)) {
                    String outString = JSON.parseObject(result).getString("out");
                    if (!Utils.isNull(outString)) {
                        Log.e("outString", "-------------------" + outString);
                        List<PostComment> list = JSON.parseArray(outString, PostComment.class);
                        // An empty page changes nothing, even on refresh, so the list keeps
                        // whatever it already showed.
                        if (list.size() > 0) {
                            if (isRefresh) {
                                commentList.clear();
                                start_index = 0;
                            }
                            if (list.size() > 0) {
                                commentList.addAll(list);
                            }
                            // 当前读取到的起始位置
                            start_index += list.size();
                            // 刷新适配器
                            if (adapter != null) {
                                adapter.notifyDataSetChanged();
                            }
                        }
                    }
                }
            }

            @Override
            public void onFinished() {
                super.onFinished();

                // The indicator that is closed matches the kind of load that started this call.
                if (isRefresh) {
                    postRecyclerView.refreshComplete();
                } else {
                    postRecyclerView.loadMoreComplete();
                }

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                String html = "非常抱歉，评论数据加载失败";

                // On failure only a toast appears; the comment list and start_index are left
                // unchanged.
                Toast.makeText(mContext, html, Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * 点赞
     *
     * @param post 要点赞的帖子
     */
    private void praise(final Post post) {
        String user_id = mLocalStorage.getString("user_id", "");
        if (Utils.isNull(user_id)) {
            // A like while logged out goes to login instead of calling praisePost.
            switchActivityForResult(LoginActivity.class, 102, false);
        } else {
            Map<String, String> paramMap = new HashMap<>();
            paramMap.put("user_id", user_id);
            paramMap.put("post_id", post.getPost_id());
            HttpUtil.callService(this, "praisePost", paramMap, new RequestCallBack() {
                @Override
                public void onSuccess(String result) {
                    super.onSuccess(result);
                    if (HttpUtil.checkResult(PostActivity.this, result)) {
                        // The new count is read from the top-level "praise_num" field, not from
                        // "out", so the server's count replaces the local one rather than being
                        // incremented.
                        int praise_num = JSON.parseObject(result).getInteger("praise_num");
                        post.setPraise_num(praise_num);
                        // 已点赞则取消点赞
                        if (post.getIs_praise() == 0) {
                            post.setIs_praise(1);
                            ViewUtil.setTextColor(mContext, praiseNumTV, R.color.theme);
                            praise_image.setImageResource(R.drawable.praise_pressed_icon);
                        } else {
                            post.setIs_praise(0);
                            ViewUtil.setTextColor(mContext, praiseNumTV, R.color.black);
                            praise_image.setImageResource(R.drawable.praise_icon);
                        }

                        praiseNumTV.setText(String.valueOf(praise_num));
                    } else {
                        Toast.makeText(PostActivity.this, "非常抱歉，点赞失败", Toast.LENGTH_SHORT).show();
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
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any RESULT_OK with a stored user_id unlocks the input and makes the button a send button
        // again. Nothing is sent automatically.
        if (resultCode == Activity.RESULT_OK) {
            // 载入用户Id
            String user_id = mLocalStorage.getString("user_id", "");
            // 已授权，则进行评论
            if (!Utils.isNull(user_id)) {
                commentEditText.setFocusable(true);
                commentEditText.setFocusableInTouchMode(true);
                commentEditText.requestFocus();
                commentEditText.setHint("请输入您的评论");
                sendCommentBtn.setText("发  送");
            }
        }
    }
}
