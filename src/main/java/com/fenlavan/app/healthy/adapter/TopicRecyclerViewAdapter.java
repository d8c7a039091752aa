/*
 * Shows topics as rows in one of two modes. In the full mode a row has an icon and a follow or
 * unfollow button, and tapping it opens TopicActivity. In title-only mode a row shows just the
 * "#title#" text and reports taps to a registered listener. Both buttons go through focusTopic,
 * which sends the user to LoginActivity when no user_id is stored; otherwise it calls the
 * focusTopic service and, on an accepted result, flips the topic's is_focus flag and redraws the
 * list. isFocusStatus() then reports that at least one follow state has changed.
 */
package com.fenlavan.app.healthy.adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenlavan.app.healthy.R;
import com.fenlavan.app.healthy.activity.LoginActivity;
import com.fenlavan.app.healthy.activity.community.TopicActivity;
import com.fenlavan.app.healthy.callback.RequestCallBack;
import com.fenlavan.app.healthy.entity.Topic;
import com.fenlavan.app.healthy.util.HttpUtil;
import com.fenlavan.app.healthy.util.ImageUtil;
import com.fenlavan.app.healthy.util.LocalStorage;
import com.fenlavan.app.healthy.util.Utils;
import com.fenlavan.app.healthy.view.CustomButton;
import com.fenlavan.app.healthy.view.RoundImageView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.common.util.DensityUtil;

public class TopicRecyclerViewAdapter extends RecyclerView.Adapter<TopicRecyclerViewAdapter.ViewHolder> {

    /**
     * Inflates rows, starts TopicActivity and LoginActivity for result so the results reach this
     * activity, and serves as the context for HttpUtil calls and toasts.
     */
    Activity activity;
    /**
     * user_id is read from here on every follow tap, so a login completed after the rows were
     * bound is picked up at the next tap.
     */
    LocalStorage mLocalStorage;
    /**
     * False, the default, gives the full row with icon and buttons; true hides them and routes row
     * taps to mOnItemClickListener instead.
     */
    private boolean isShowTitle = false;// 只显示标题
    /**
     * Consulted only in title-only mode; while it is null, taps on those rows are ignored.
     */
    private OnRecyclerViewItemClickListener mOnItemClickListener = null;
    public interface OnRecyclerViewItemClickListener {
        /**
         * The map holds "topic_id" and "topic_title", both as Strings taken from the tapped Topic.
         */
        void onItemClick(View view , Map<String, Object> map);
    }

    private static final int TYPE_ITEM = 0;  // 普通Item View
    private static final int TYPE_FOOTER = 1;  // 底部FootView
    private List<Topic> data;
    /**
     * Set to true after any accepted follow or unfollow and not reset anywhere in this class, so
     * it stays true for the adapter's lifetime once any change has gone through.
     */
    private boolean isFocusStatus = false;
    public boolean isFocusStatus(){
        return  isFocusStatus;
    }
    LinearLayout.LayoutParams layoutParams;
    public static class ViewHolder extends RecyclerView.ViewHolder{

        RoundImageView topic_icon_iv;
        TextView topic_title_tv;
        CustomButton focusButton;
        CustomButton cancelButton;
        RelativeLayout item_topic_layout;

        public ViewHolder(View view) {
            super(view);
            topic_icon_iv = (RoundImageView) view.findViewById(R.id.topic_icon_iv);
            topic_title_tv = (TextView) view.findViewById(R.id.topic_title_tv);
            focusButton = (CustomButton) view.findViewById(R.id.focusButton);
            cancelButton = (CustomButton)view.findViewById(R.id.cancelButton);
            item_topic_layout = (RelativeLayout) view.findViewById(R.id.item_topic_layout);
        }

    }

    public TopicRecyclerViewAdapter(Activity activity, List<Topic> data) {
        this.activity = activity;
        this.data = data;
        mLocalStorage = new LocalStorage(activity);
        layoutParams = new LinearLayout.LayoutParams(DensityUtil.dip2px(272) - DensityUtil.dip2px(8),
                ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty instead of failing.
        return data == null? 0:data.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity).inflate(R.layout.item_topic,parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final Topic topic =  data.get(position);
        // The title is wrapped in '#' in both modes; for example, a title "sleep" is shown as
        // "#sleep#".
        holder.topic_title_tv.setText("#"+topic.getTitle()+"#");
        if(!isShowTitle){
            String icon_url = topic.getIcon_url();
            // Without an icon url the placeholder is set explicitly, so a recycled holder does not
            // keep the previous topic's image.
            if(!Utils.isNull(icon_url)){
                ImageUtil.display(holder.topic_icon_iv,icon_url,ImageView.ScaleType.CENTER_CROP, R.drawable.default_image_rectangle);
            }else{
                holder.topic_icon_iv.setImageResource(R.drawable.default_image_rectangle);
            }
            // is_focus 0 shows focusButton, and any other value shows cancelButton; both buttons
            // call the same focusTopic, which toggles the state instead of setting a fixed one.
            if(topic.getIs_focus() == 0){
                holder.focusButton.setVisibility(View.VISIBLE);
                holder.cancelButton.setVisibility(View.GONE);
                holder.focusButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        focusTopic(topic);
                    }
                });
            }else{
                holder.focusButton.setVisibility(View.GONE);
                holder.cancelButton.setVisibility(View.VISIBLE);
                holder.cancelButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        focusTopic(topic);
                    }
                });
            }
            holder.item_topic_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    bundle.putString("topic_id",topic.getTopic_id());
                    bundle.putString("topic_title",topic.getTitle());
                    Intent intent = new Intent();
                    intent.putExtras(bundle);
                    intent.setClass(activity, TopicActivity.class);
                    // Request code 103 lets the hosting activity tell this result apart; the
                    // bundle is passed both as the intent extras and as the options argument.
                    activity.startActivityForResult(intent,103,bundle);
                }
            });
        }else{
            // Title-only rows hide the icon and both buttons, so the row shows only the title
            // text.
            holder.topic_icon_iv.setVisibility(View.GONE);
            holder.focusButton.setVisibility(View.GONE);
            holder.cancelButton.setVisibility(View.GONE);
            holder.item_topic_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(mOnItemClickListener != null){
                        // A fresh map is built on each tap from the Topic captured at bind time.
                        Map<String,Object> map = new HashMap<String, Object>();
                        map.put("topic_id",topic.getTopic_id());
                        map.put("topic_title",topic.getTitle());
                        mOnItemClickListener.onItemClick(v, map);
                    }
                }
            });
        }
    }
    // 关注话题
    private void focusTopic(final Topic topic) {
        // 取得用户ID
        String user_id = mLocalStorage.getString("user_id","");
        // With no stored user_id (the default is "") the login screen is opened with request code
        // 102, no request is sent and the topic is left as it was.
        if(Utils.isNull(user_id)) {
            Intent intent = new Intent();
            intent.setClass(activity, LoginActivity.class);
            activity.startActivityForResult(intent, 102);
        }else{
            Map<String,String> paramMap = new HashMap<String, String>();
            paramMap.put("user_id",user_id);
            paramMap.put("topic_id",topic.getTopic_id());

            // The same service name and parameters are sent whether the tap came from the follow
            // button or the cancel button; network and other request failures reach
            // RequestCallBack.onError, not this method.
            HttpUtil.callService(activity, "focusTopic", paramMap, new RequestCallBack() {
                @Override
                public void onSuccess(String result) {
                    super.onSuccess(result);
                    // On an accepted result the flag flips: 0 becomes 1, and any other value
                    // becomes 0. For example, after unfollowing, 1 becomes 0 and the row shows
                    // focusButton again; notifyDataSetChanged rebinds every row, not just this
                    // one.
                    if(HttpUtil.checkResult(activity,result)){
                        isFocusStatus = true;
                        if(topic.getIs_focus() == 0){
                            topic.setIs_focus(1);
                        }else{
                            topic.setIs_focus(0);
                        }
                        notifyDataSetChanged();
                    }else{
                        // A rejected result shows a toast and leaves both is_focus and
                        // isFocusStatus unchanged.
                        Toast.makeText(activity,"非常抱歉，关注话题失败", Toast.LENGTH_SHORT).show();
                    }
                }
                @Override
                public void onFinished() {
                    super.onFinished();
                }
            });
        }
    }

    public void setOnItemClickListener(OnRecyclerViewItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }
    /**
     * onBindViewHolder reads this flag for each row, so set it before the list is shown or refresh
     * the adapter afterwards.
     */
    public void setShowTitle(boolean showTitle) {
        isShowTitle = showTitle;
    }
}
