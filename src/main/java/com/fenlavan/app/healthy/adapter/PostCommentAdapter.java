/*
 * Binds post comments to a RecyclerView. onCreateViewHolder inflates item_postcomment, the
 * ViewHolder finds its four views once, and onBindViewHolder fills the avatar, name, time and an
 * HTML-styled body from the PostComment at that position. A tapped row is passed to an optional
 * listener as a map holding the commenter's id and name.
 */
package com.fenlavan.app.healthy.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenlavan.app.healthy.R;
import com.fenlavan.app.healthy.entity.PostComment;
import com.fenlavan.app.healthy.util.ImageUtil;
import com.fenlavan.app.healthy.util.Utils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PostCommentAdapter extends RecyclerView.Adapter<PostCommentAdapter.ViewHolder> {

    private List<PostComment> data;
    private Context context;

    public PostCommentAdapter(Context context, List<PostComment> data) {

        this.context = context;
        this.data = data;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        ImageView user_icon_image;
        TextView user_name_tv;
        TextView comment_time_tv;
        TextView comment_content_tv;

        public ViewHolder(View view) {

            super(view);
            user_icon_image = (ImageView) view.findViewById(R.id.user_icon_image);
            user_name_tv = (TextView) view.findViewById(R.id.user_name_tv);
            comment_time_tv = (TextView) view.findViewById(R.id.comment_time_tv);
            comment_content_tv = (TextView) view.findViewById(R.id.comment_content_tv);
        }
    }

    /**
     * This listener is read at click time, so setting it after rows are bound still takes effect,
     * and while it is null, taps do nothing.
     */
    private OnRecyclerViewItemClickListener mOnItemClickListener = null;

    public static interface OnRecyclerViewItemClickListener {
        void onItemClick(View view, Map<String,Object> dataMap);
    }

    public void setOnItemClickListener(OnRecyclerViewItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    @Override
    public PostCommentAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(context).inflate(R.layout.item_postcomment, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {

        final PostComment comment = data.get(position);
        String userIcon = comment.getFrom_user_icon();
        // An empty avatar URL uses the round placeholder directly. Otherwise ImageUtil loads the
        // URL, passing default_image.
        if(Utils.isNull(userIcon)){  //用户头像为空
            holder.user_icon_image.setImageResource(R.drawable.default_image_circle);
        }else {
            ImageUtil.display(holder.user_icon_image, userIcon, true, R.drawable.default_image);
        }
        holder.user_name_tv.setText(comment.getFrom_user_name());
        holder.comment_time_tv.setText(comment.getCreate_time_desc());
        // Builds markup for Html.fromHtml, where a reply gets a blue "@name" prefix. To user bob
        // with content hi gives <font color="#1E90FF">@bob</font>hi, and with no target only the
        // content is shown. The content itself is also parsed as HTML.
        String commentHtml = "";
        String to_user = comment.getTo_user_name();
        if(!Utils.isNull(to_user)){
            commentHtml += "<font color=\"#1E90FF\">@"+to_user+"</font>";
        }
        commentHtml += "" + comment.getContent();
        holder.comment_content_tv.setText(Html.fromHtml(commentHtml));

        // The listener is set on each bind so that it closes over this position's comment, not the
        // one a reused holder showed before.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(mOnItemClickListener != null){
                    Map<String,Object> map = new HashMap<>();
                    map.put("from_user_id",comment.getFrom_user_id());
                    map.put("from_user_name",comment.getFrom_user_name());
                    mOnItemClickListener.onItemClick(view,map);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }
}
