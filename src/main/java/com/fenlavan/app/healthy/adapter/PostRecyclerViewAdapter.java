/*
 * Binds posts to a RecyclerView, with each row showing an avatar, topic-prefixed content, counts,
 * an image grid, and praise and collect toggles. Taps on the body, the whole item or the comment
 * area open PostActivity for a result with code 100. Praise and collect both check LocalStorage
 * for a user id and send it with the post id to a service. On success they change the Post in the
 * shared list and call notifyDataSetChanged, so onBindViewHolder redraws icons and counts from it.
 * Collecting also sets the XRecyclerView passed to the constructor refreshing.
 */
package com.fenlavan.app.healthy.adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.fenlavan.app.healthy.R;
import com.fenlavan.app.healthy.activity.LoginActivity;
import com.fenlavan.app.healthy.activity.community.PostActivity;
import com.fenlavan.app.healthy.callback.RequestCallBack;
import com.fenlavan.app.healthy.entity.Post;
import com.fenlavan.app.healthy.util.HttpUtil;
import com.fenlavan.app.healthy.util.ImageUtil;
import com.fenlavan.app.healthy.util.LocalStorage;
import com.fenlavan.app.healthy.util.Utils;
import com.fenlavan.app.healthy.util.ViewUtil;
import com.fenlavan.app.healthy.view.NoScrollGridView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.common.util.DensityUtil;

public class PostRecyclerViewAdapter extends RecyclerView.Adapter<PostRecyclerViewAdapter.ViewHolder> {

    private List<Post> data;
    Activity activity;
    LinearLayout.LayoutParams layoutParams;
    LocalStorage mLocalStorage;
    /**
     * The XRecyclerView supplied by the caller. It is only used by collect, which sets it
     * refreshing after a successful toggle.
     */
    private XRecyclerView collectRecyclerView;

    public PostRecyclerViewAdapter(Activity activity, List<Post> data, XRecyclerView collectRecyclerView) {

        this.activity = activity;
        this.data = data;
        this.collectRecyclerView = collectRecyclerView;
        mLocalStorage = new LocalStorage(activity);
        // Grid width is 272dp minus 8dp, each converted to pixels, so density 2.0 gives 528 px.
        // One instance is reused for every row's grid.
        layoutParams = new LinearLayout.LayoutParams(DensityUtil.dip2px(272) - DensityUtil.dip2px(8), LinearLayout.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Looks up every item_post view once, when the holder is created, including the collect count
     * and icon that PostAdapter does not use.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        ImageView userIconIV;
        TextView userNameTV;
        TextView postedTime;
        TextView postContent;
        TextView praiseNumTV;
        TextView collectNumTV;
        TextView commentNumTV;
        LinearLayout praiseLayout;
        LinearLayout collectLayout;
        LinearLayout commentLayout;
        LinearLayout post_item;
        NoScrollGridView imgsGridView;
        ImageView praise_image;
        ImageView collect_image;

        public ViewHolder(View view) {
            super(view);
            userIconIV = (ImageView) view.findViewById(R.id.user_icon_image);
            userNameTV = (TextView) view.findViewById(R.id.post_user_tv);
            postedTime = (TextView) view.findViewById(R.id.post_time_tv);
            postContent = (TextView) view.findViewById(R.id.post_content_tv);
            praiseNumTV = (TextView) view.findViewById(R.id.praise_num_tv);
            collectNumTV = (TextView) view.findViewById(R.id.collect_num_tv);
            commentNumTV = (TextView) view.findViewById(R.id.comment_num_tv);
            praiseLayout = (LinearLayout) view.findViewById(R.id.praise_layout);
            collectLayout = (LinearLayout) view.findViewById(R.id.collect_layout);
            commentLayout = (LinearLayout) view.findViewById(R.id.comment_layout);
            post_item = (LinearLayout) view.findViewById(R.id.post_item);
            imgsGridView = (NoScrollGridView) view.findViewById(R.id.postImgGrid);
            praise_image = (ImageView) view.findViewById(R.id.praise_image);
            collect_image = (ImageView) view.findViewById(R.id.collect_image);
        }
    }

    private static final int TYPE_ITEM = 0;
    private static final int TYPE_FOOTER = 1;

    @Override
    public int getItemCount() {
        // A null list counts as empty, so a RecyclerView can be bound before any data arrives.
        return data == null ? 0 : data.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // The parent is passed with attach set to false, so the parent's layout params apply while
        // RecyclerView itself adds the view.
        View view = LayoutInflater.from(activity).inflate(R.layout.item_post, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final Post post = data.get(position);
        String userIcon = post.getUser_icon();
        if(Utils.isNull(userIcon)){
            holder.userIconIV.setImageResource(R.drawable.default_image_circle);
        }else{
            ImageUtil.display(holder.userIconIV, userIcon, true, R.drawable.default_image);
        }
        holder.userNameTV.setText(post.getUser_name());
        holder.postedTime.setText(post.getCreate_time_desc());
        // A post with a topic gets a blue "#title#" prefix. Title Running with content Done
        // becomes <font color="#1E90FF">#Running#</font>Done, which Html.fromHtml then renders.
        String postContentHtml = "";
        String topic_title = post.getTitle();
        if(!Utils.isNull(topic_title)){
            postContentHtml += "<font color=\"#1E90FF\">#"+topic_title+"#</font>";
        }
        postContentHtml += post.getContent();
        holder.postContent.setText(Html.fromHtml(postContentHtml));
        holder.commentNumTV.setText(String.valueOf(post.getComment_num()));
        holder.praiseNumTV.setText(String.valueOf(post.getPraise_num()));
        holder.collectNumTV.setText(String.valueOf(post.getCollect_num()));
        String image_url = post.getImage_url();
        // An empty image_url hides the grid. Otherwise the URLs are split on ';' and each bind
        // gets a new GridImgsAdapter, so "a.jpg;b.jpg" shows two images.
        if (image_url.length() > 0) {
            holder.imgsGridView.setVisibility(View.VISIBLE);
            String[] imgs = image_url.split(";");
            GridImgsAdapter gridImgsAdapter = new GridImgsAdapter(activity, imgs);
            holder.imgsGridView.setAdapter(gridImgsAdapter);
            holder.imgsGridView.setLayoutParams(layoutParams);
        } else {
            holder.imgsGridView.setVisibility(View.GONE);
        }
        Log.v("PostRecyclerViewAdapter","post.getIs_praise()--"+post.getIs_praise());
        // Both branches set the icon and the count colour, pressed icon with theme colour or plain
        // icon with black, because a reused holder may still carry the other state.
        if (post.getIs_praise() == 0) {
            holder.praise_image.setImageResource(R.drawable.praise_icon);
            ViewUtil.setTextColor(activity,holder.praiseNumTV,R.color.black);
        } else {
            holder.praise_image.setImageResource(R.drawable.praise_pressed_icon);
            ViewUtil.setTextColor(activity,holder.praiseNumTV,R.color.theme);
        }
        // An is_collect of 0 shows the normal icon, and any other value shows the pressed icon.
        if(post.getIs_collect() == 0){
            holder.collect_image.setImageResource(R.drawable.collect_normal_icon);
        }else {
            holder.collect_image.setImageResource(R.drawable.collect_pressed_icon);
        }
        // Each bind replaces these listeners, so each one acts on the Post now at this position.
        holder.praiseLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                praise(post);
            }
        });
        holder.collectLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.e("collect","----------------");
                collect(post);
            }
        });
        // The comment area, the body text and the whole item each open PostActivity with post_id
        // for request code 100, leaving the hosting activity to react in onActivityResult.
        holder.commentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                bundle.putString("post_id",post.getPost_id());
                Intent intent = new Intent();
                intent.putExtras(bundle);
                intent.setClass(activity, PostActivity.class);
                activity.startActivityForResult(intent,100);
            }
        });
        holder.postContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                bundle.putString("post_id",post.getPost_id());
                Intent intent = new Intent();
                intent.putExtras(bundle);
                intent.setClass(activity, PostActivity.class);
                activity.startActivityForResult(intent,100);
            }
        });
        holder.post_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                bundle.putString("post_id",post.getPost_id());
                Intent intent = new Intent();
                intent.putExtras(bundle);
                intent.setClass(activity, PostActivity.class);
                activity.startActivityForResult(intent,100);
            }
        });
    }

    /**
     * With no stored user_id, this opens LoginActivity with request code 102. Otherwise it posts
     * user_id and post_id to praisePost. On success, only the Post is changed and no view is
     * touched, leaving onBindViewHolder to redraw the icon, colour and count.
     */
    private void praise(final Post post) {

        String user_id = mLocalStorage.getString("user_id", "");
        if(Utils.isNull(user_id)){
            Intent intent = new Intent();
            intent.setClass(activity, LoginActivity.class);
            activity.startActivityForResult(intent,102);
        }else {
            Map<String, String> paramMap = new HashMap<>();
            paramMap.put("user_id",user_id);
            paramMap.put("post_id",post.getPost_id());
            HttpUtil.callService(activity, "praisePost", paramMap, new RequestCallBack() {
                @Override
                public void onSuccess(String result) {
                    super.onSuccess(result);
                    if(HttpUtil.checkResult(activity,result)){
                        JSONObject object = JSON.parseObject(result);
                        // The count comes from the reply, while the flag is flipped locally from
                        // its current value, so 0 becomes 1 and any other value becomes 0.
                        int praise_num = object.getInteger("praise_num");
                        post.setPraise_num(praise_num);
                        if (post.getIs_praise() == 0) {
                            post.setIs_praise(1);
                        } else {
                            post.setIs_praise(0);
                        }
                        // Rebinds all visible rows so the praised post shows its new icon, colour
                        // and count.
                        notifyDataSetChanged();
                    }else{
                        Toast.makeText(activity, "非常抱歉，点赞失败", Toast.LENGTH_SHORT).show();
                    }
                }
                @Override
                public void onFinished() {
                    super.onFinished();
                }
            });
        }
    }

    /**
     * This uses the same login gate as praise. "collectPost" toggles the collection, and nothing
     * from the reply is used beyond the result check: the count moves by one with the flag.
     */
    private void collect(final Post post){
        String user_id = mLocalStorage.getString("user_id", "");
        if(Utils.isNull(user_id)){
            Intent intent = new Intent();
            intent.setClass(activity, LoginActivity.class);
            activity.startActivityForResult(intent,102);
        }else {
            Map<String, String> paramMap = new HashMap<>();
            paramMap.put("user_id",user_id);
            paramMap.put("post_id",post.getPost_id());
            HttpUtil.callService(activity, "collectPost", paramMap, new RequestCallBack() {
                @Override
                public void onSuccess(String result) {
                    super.onSuccess(result);
                    if(HttpUtil.checkResult(activity,result)){
                        // Flag and count change as a pair, so is_collect 0 with collect_num 5
                        // becomes 1 and 6, and a second success returns it to 0 and 5.
                        if (post.getIs_collect() == 0) {
                            post.setIs_collect(1);
                            post.setCollect_num(post.getCollect_num() + 1);
                        } else {
                            post.setIs_collect(0);
                            post.setCollect_num(post.getCollect_num() - 1);
                        }
                        notifyDataSetChanged();
                        // Runs after the local update, putting the XRecyclerView handed to the
                        // constructor into its refreshing state.
                        collectRecyclerView.setRefreshing(true);
                    }else{
                        // If checkResult fails, the Post stays unchanged and only a short failure
                        // toast is shown.
                        Toast.makeText(activity, "非常抱歉，收藏失败", Toast.LENGTH_SHORT).show();
                    }
                }
                @Override
                public void onFinished() {
                    super.onFinished();
                }
            });
        }
    }
}
