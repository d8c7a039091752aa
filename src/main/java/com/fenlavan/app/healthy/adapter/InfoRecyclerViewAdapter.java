/*
 * Binds a list of Content items into item_info_ys rows and turns each row into a launcher for a
 * detail screen. The list and the hosting activity are kept by reference, so getItemCount and
 * onBindViewHolder read whatever the list holds at that moment. A click is routed by two inputs:
 * the adapter-wide type given at construction and the item's is_special flag. Special items go to
 * SpecialActivity with an info_type of 0 or 1. Plain items go to InfoActivity by URL or to
 * VideoActivity by id.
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
import com.fenlavan.app.healthy.activity.information.SpecialActivity;
import com.fenlavan.app.healthy.activity.information.VideoActivity;
import com.fenlavan.app.healthy.entity.Content;
import com.fenlavan.app.healthy.util.ImageUtil;
import com.fenlavan.app.healthy.util.Utils;

import java.util.List;

public class InfoRecyclerViewAdapter
        extends RecyclerView.Adapter<InfoRecyclerViewAdapter.ViewHolder> {
    /**
     * Stored by reference, not copied, so a caller that changes this list must notify the adapter
     * before RecyclerView sees the change.
     */
    private List<Content> data;
    private Activity mActivity;
    /**
     * Fixed for the adapter's life; 0 and 2 send plain items to InfoActivity, and every other
     * value sends them to VideoActivity.
     */
    private int type = 0;

    public InfoRecyclerViewAdapter(Activity activity, List<Content> data,int type) {
        this.data = data;
        this.mActivity = activity;
        this.type = type;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; parent is still
        // passed so the row's layout params are resolved against it.
        View view = LayoutInflater.from(mActivity).inflate(R.layout.item_info_ys, parent,
                false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final Content content = data.get(position);
        ImageUtil.display(holder.infoIconIV, content.getImage_url(), ImageView.ScaleType.FIT_XY, R.drawable.default_image);
        // Both branches set visibility because holders are reused across positions. INVISIBLE
        // keeps the label's space, so rows with and without a source keep the same layout.
        if(Utils.isNull(content.getSource())){
            holder.sourceTV.setVisibility(View.INVISIBLE);
        }else{
            holder.sourceTV.setVisibility(View.VISIBLE);
            holder.sourceTV.setText("来源："+content.getSource());
        }
        holder.digestTV.setText(content.getDigest());
        holder.titleTV.setText(content.getTitle());

        // Only is_special exactly 1 shows the badge; GONE removes its space, so 0 or any other
        // value hides it completely.
        if (content.getIs_special() == 1) {
            holder.isSpecialTV.setVisibility(View.VISIBLE);
        } else {
            holder.isSpecialTV.setVisibility(View.GONE);
        }
        // A new listener replaces the old one on every bind, so a reused row always opens the
        // content it currently shows.
        holder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Branches on the adapter's type field, not on the item. For example, type 2 with
                // a plain item opens InfoActivity, and type 1 opens VideoActivity.
                if (type == 0 || type == 2) {
                    // On this route specials carry info_type 0; the other route sends 1 for the
                    // same kind of item, and SpecialActivity gets only the id and this flag.
                    if (content.getIs_special() == 1) {
                        Bundle bundle = new Bundle();
                        bundle.putString("special_id", content.getSpecial_id());
                        bundle.putInt("info_type", 0);
                        Intent intent = new Intent();
                        intent.putExtras(bundle);
                        intent.setClass(mActivity, SpecialActivity.class);
                        mActivity.startActivity(intent);
                    } else {
                        Bundle bundle = new Bundle();
                        // InfoActivity receives only the item's url; no id or title is passed.
                        bundle.putString("content_url", content.getUrl());
                        Intent intent = new Intent();
                        intent.putExtras(bundle);
                        intent.setClass(mActivity, InfoActivity.class);
                        mActivity.startActivity(intent);
                    }
                } else {
                    if (content.getIs_special() == 1) {
                        Bundle bundle = new Bundle();
                        bundle.putString("special_id", content.getSpecial_id());
                        bundle.putInt("info_type", 1);
                        Intent intent = new Intent();
                        intent.putExtras(bundle);
                        intent.setClass(mActivity, SpecialActivity.class);
                        mActivity.startActivity(intent);
                    } else {
                        // The video route sends the most extras: id, title, class id, image url
                        // and the adapter's own type. For example, an adapter built with type 1
                        // delivers "type"=1.
                        Bundle bundle = new Bundle();
                        bundle.putString("content_id", content.getContent_id());
                        bundle.putString("title", content.getTitle());
                        bundle.putString("class_id", content.getClass_id());
                        bundle.putString("iconUrl", content.getImage_url());
                        bundle.putInt("type", type);
                        Intent intent = new Intent();
                        intent.putExtras(bundle);
                        intent.setClass(mActivity, VideoActivity.class);
                        mActivity.startActivity(intent);
                    }
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // An empty list shows no rows; a null list would throw here.
        return data.size();
    }

    /**
     * Caches each row's child views once at creation so that binding calls no findViewById;
     * itemLayout is the click target.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView infoIconIV;
        public RelativeLayout itemLayout;
        public TextView titleTV;
        public TextView digestTV;
        public TextView sourceTV;
        public TextView isSpecialTV;

        public ViewHolder(View itemView) {
            super(itemView);
            itemLayout = (RelativeLayout) itemView.findViewById(R.id.itemLayout);
            infoIconIV = (ImageView) itemView.findViewById(R.id.infoIconIV);
            titleTV = (TextView) itemView.findViewById(R.id.titleTV);
            digestTV = (TextView) itemView.findViewById(R.id.digestTV);
            sourceTV = (TextView) itemView.findViewById(R.id.sourceTV);
            isSpecialTV = (TextView) itemView.findViewById(R.id.isSpecialTV);
        }
    }
}
