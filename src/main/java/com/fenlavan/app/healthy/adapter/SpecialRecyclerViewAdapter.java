/*
 * Shows a list of Special items as rows with an image, a title and an optional source line, and
 * opens a detail screen when a row is tapped. The adapter keeps the caller's list and an info_type
 * fixed at construction. onCreateViewHolder inflates item_info_special, the ViewHolder looks its
 * views up once, and onBindViewHolder fills them from the Special at that position and attaches a
 * click listener. info_type picks the target: 0 sends the Special's url to InfoActivity, and 1
 * sends its content id, title, image url and type 4 to VideoActivity.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenlavan.app.healthy.R;
import com.fenlavan.app.healthy.activity.information.InfoActivity;
import com.fenlavan.app.healthy.activity.information.VideoActivity;
import com.fenlavan.app.healthy.entity.Special;
import com.fenlavan.app.healthy.util.ImageUtil;
import com.fenlavan.app.healthy.util.Utils;

import java.util.List;

/**
 * 专题Adapter
 */
public class SpecialRecyclerViewAdapter extends RecyclerView.Adapter<SpecialRecyclerViewAdapter.ViewHolder> {

    /**
     * Used both to inflate rows and to start the detail activities from row clicks.
     */
    private Activity mActivity;
    /**
     * Held by reference, not copied, so the caller's later changes appear only after it notifies
     * the adapter; getItemCount calls size() with no null check, so the list must not be null.
     */
    private List<Special> data;
    private static final int TYPE_ITEM = 0;  // 普通Item View
    private static final int TYPE_FOOTER = 1;  // 底部FootView
    /**
     * Read when a row is tapped; any value other than 0 or 1 makes taps do nothing.
     */
    private int info_type = 0;// 0:专题，1：视频
    public static class ViewHolder extends RecyclerView.ViewHolder{

        public RelativeLayout itemLayout;
        public ImageView infoIconIV;
        public TextView titleTV;
        public TextView sourceTV;
        public TextView isSpecialTV;

        public ViewHolder(View view) {
            super(view);
            itemLayout = (RelativeLayout) view.findViewById(R.id.itemLayout);
            infoIconIV = (ImageView) view.findViewById(R.id.infoIconIV);
            titleTV = (TextView)view.findViewById(R.id.titleTV);
            sourceTV = (TextView)view.findViewById(R.id.sourceTV);
            isSpecialTV = (TextView) view.findViewById(R.id.isSpecialTV);
        }

    }

    public SpecialRecyclerViewAdapter(Activity activity, List<Special> data,final int info_type) {
        this.mActivity = activity;
        this.data = data;
        this.info_type = info_type;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mActivity).inflate(R.layout.item_info_special, parent,false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Position indexes the list directly, so row n always shows the n-th Special.
        final Special special = data.get(position);
        ImageUtil.display(holder.infoIconIV, special.getImage_url(), ImageView.ScaleType.FIT_XY,R.drawable.default_image);
        String source = special.getSource();
        // INVISIBLE rather than GONE keeps the source line's space, so rows stay the same height
        // with or without a source; both branches set visibility because a recycled holder may
        // still carry the previous row's state.
        if(Utils.isNull(source)){
            holder.sourceTV.setVisibility(View.INVISIBLE);
        }else{
            holder.sourceTV.setVisibility(View.VISIBLE);
            holder.sourceTV.setText("来源："+special.getSource());
        }
        holder.titleTV.setText(special.getTitle());
        // A new listener is attached on each bind so that it captures this row's Special rather
        // than one from an earlier use of the recycled holder.
        holder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(info_type == 0){// 专题
                    Bundle bundle = new Bundle();
                    bundle.putString("content_url",special.getUrl());
                    Intent intent = new Intent();
                    intent.putExtras(bundle);
                    intent.setClass(mActivity, InfoActivity.class);
                    mActivity.startActivity(intent);
                }else if(info_type == 1){// 视频
                    Bundle bundle = new Bundle();
                    bundle.putString("content_id",special.getContent_id());
                    bundle.putString("title",special.getTitle());
                    // Every video opened from this list carries the same type value, 4.
                    bundle.putInt("type",4);
                    bundle.putString("iconUrl", special.getImage_url());
                    Intent intent = new Intent();
                    intent.putExtras(bundle);
                    intent.setClass(mActivity, VideoActivity.class);
                    mActivity.startActivity(intent);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }
}
