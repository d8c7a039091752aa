/*
 * Feeds a ListView with community posts: getView inflates item_post only for rows that have no
 * recycled view, caches the child views in a ViewHolder stored as the row's tag, and fills them
 * from the Post at that position. Each bind attaches fresh click handlers. The praise area calls
 * praise, which sends the stored user id and the post id to the praisePost service and writes the
 * returned count and a flipped flag back into the shared Post. The comment area opens PostActivity
 * with the post id. A user with no stored id is sent to LoginActivity instead.
 */
package com.fenlavan.app.healthy.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.fenlavan.app.healthy.R;
import com.fenlavan.app.healthy.activity.LoginActivity;
import com.fenlavan.app.healthy.activity.common.GalleryActivity;
import com.fenlavan.app.healthy.activity.community.PostActivity;
import com.fenlavan.app.healthy.callback.RequestCallBack;
import com.fenlavan.app.healthy.entity.Post;
import com.fenlavan.app.healthy.util.DateFormat;
import com.fenlavan.app.healthy.util.HttpUtil;
import com.fenlavan.app.healthy.util.ImageUtil;
import com.fenlavan.app.healthy.util.LocalStorage;
import com.fenlavan.app.healthy.util.Utils;
import com.fenlavan.app.healthy.view.NoScrollGridView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.common.util.DensityUtil;

/**
 * Rows read straight from postList, and praise mutates those same Post objects, so the caller's
 * list sees every change made here.
 */
public class PostAdapter extends BaseAdapter {

    LayoutInflater mInflater = null;
    List<Post> postList;
    Activity activity;
    /**
     * Width for every image grid: 272dp and 8dp are each converted to pixels and then subtracted,
     * so at density 2.0 this gives 544 - 16 = 528 px, with the height wrapping its content. The
     * single instance is shared by all rows.
     */
    LinearLayout.LayoutParams layoutParams;
    LocalStorage mLocalStorage;

    public PostAdapter(Activity activity, List<Post> postList) {
        this.activity = activity;
        mInflater = LayoutInflater.from(activity);
        this.postList = postList;
        layoutParams = new LinearLayout.LayoutParams(DensityUtil.dip2px(272) - DensityUtil.dip2px(8), LinearLayout.LayoutParams.WRAP_CONTENT);
        mLocalStorage = new LocalStorage(activity);
    }

    @Override
    public int getCount() {
        return postList.size();
    }

    @Override
    public Object getItem(int i) {
        return postList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so an id follows the slot rather than the post when the
        // list changes.
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        ViewHolder viewHolder = null;
        // With no recycled row, item_post is inflated and its views are looked up once, then kept
        // as the tag so later binds skip findViewById.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.item_post, null);
            viewHolder.userIcon = (ImageView) convertView.findViewById(R.id.user_icon_image);
            viewHolder.userNameTV = (TextView) convertView.findViewById(R.id.post_user_tv);
            viewHolder.postedTime = (TextView) convertView.findViewById(R.id.post_time_tv);
            viewHolder.postContent = (TextView) convertView.findViewById(R.id.post_content_tv);
            viewHolder.praiseNumTV = (TextView) convertView.findViewById(R.id.praise_num_tv);
            viewHolder.commentNumTV = (TextView) convertView.findViewById(R.id.comment_num_tv);
            viewHolder.praiseLayout = (LinearLayout) convertView.findViewById(R.id.praise_layout);
            viewHolder.commentLayout = (LinearLayout) convertView.findViewById(R.id.comment_layout);
            viewHolder.imgsGridView = (NoScrollGridView) convertView.findViewById(R.id.postImgGrid);
            viewHolder.praise_image = (ImageView) convertView.findViewById(R.id.praise_image);
            viewHolder.isTop = convertView.findViewById(R.id.is_top_view);
            convertView.setTag(viewHolder);
        } else {
            // A recycled row may still show an earlier post, so every field below is set again,
            // including grid visibility and the praise icon.
            viewHolder = (ViewHolder) convertView.getTag();
        }
        final Post post = postList.get(i);
        String userIcon = post.getUser_icon();
        ImageUtil.display(viewHolder.userIcon, userIcon, true, R.drawable.default_image);
        viewHolder.userNameTV.setText(post.getUser_name());
        viewHolder.postedTime.setText(DateFormat.getTimeDesc(post.getCreate_time()));
        viewHolder.postContent.setText(post.getContent());
        viewHolder.commentNumTV.setText(String.valueOf(post.getComment_num()));
        viewHolder.praiseNumTV.setText(String.valueOf(post.getPraise_num()));
        String image_url = post.getImage_url();
        // An empty image_url hides the grid. Otherwise it is split on ';', so "a.jpg;b.jpg" yields
        // two thumbnails, and the grid gets a new GridImgsAdapter on each bind.
        if (image_url.length() > 0) {
            viewHolder.imgsGridView.setVisibility(View.VISIBLE);
            String[] imgs = image_url.split(";");
            GridImgsAdapter gridImgsAdapter = new GridImgsAdapter(activity, imgs);
            viewHolder.imgsGridView.setAdapter(gridImgsAdapter);
            viewHolder.imgsGridView.setLayoutParams(layoutParams);
        } else {
            viewHolder.imgsGridView.setVisibility(View.GONE);
        }
        // An is_praise of 0 means not praised, and any other value shows the pressed icon.
        if (post.getIs_praise() == 0) {
            viewHolder.praise_image.setImageResource(R.drawable.praise_icon);
        } else {
            viewHolder.praise_image.setImageResource(R.drawable.praise_pressed_icon);
        }
        // This final copy lets the anonymous listener capture the holder. Listeners are replaced
        // on each bind, so a recycled row acts on the post it now shows.
        final ViewHolder holder = viewHolder;
        viewHolder.praiseLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                praise(post, holder.praiseNumTV, holder.praise_image);
            }
        });
        // Opens PostActivity with post_id in the extras through startActivity, so no result comes
        // back here.
        viewHolder.commentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                bundle.putString("post_id", post.getPost_id());
                Intent intent = new Intent();
                intent.putExtras(bundle);
                intent.setClass(activity, PostActivity.class);
                activity.startActivity(intent);
            }
        });
        return convertView;
    }

    class ViewHolder {
        private ImageView userIcon;
        private TextView userNameTV;
        private TextView postedTime;
        private TextView postContent;
        private TextView praiseNumTV;
        private TextView commentNumTV;
        private LinearLayout praiseLayout;
        private LinearLayout commentLayout;
        private LinearLayout item;
        private NoScrollGridView imgsGridView;
        private ImageView praise_image;
        private View isTop;
    }

    /**
     * With no stored user_id, this opens LoginActivity with request code 102 and sends nothing.
     * Otherwise it posts user_id and post_id to praisePost. If checkResult passes, the reply's
     * praise_num is shown in tv and saved in the Post, and is_praise and the icon are flipped, so
     * 0 becomes 1 and the pressed icon. A failed check shows a short failure toast.
     */
    private void praise(final Post post, final TextView tv, final ImageView praise_image) {
        String user_id = mLocalStorage.getString("user_id", "");
        // Utils.isNull on the stored id decides whether the user counts as logged in.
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
                        String praise_num = object.getString("praise_num");
                        tv.setText(praise_num);
                        post.setPraise_num(object.getIntValue("praise_num"));
                        if (post.getIs_praise() == 0) {
                            praise_image.setImageResource(R.drawable.praise_pressed_icon);
                            post.setIs_praise(1);
                        } else {
                            praise_image.setImageResource(R.drawable.praise_icon);
                            post.setIs_praise(0);
                        }
                        // Rebinds the visible rows from the updated Post, so the direct tv and
                        // icon changes above are redrawn from the same values.
                        notifyDataSetChanged();
                    }else{
                        Toast.makeText(activity, "点赞失败", Toast.LENGTH_SHORT).show();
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
