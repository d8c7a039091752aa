/*
 * Binds Content items into item_info_ys rows and routes each click by that item's own content type
 * rather than by a list-wide value. Display follows the same rules as the other info adapters: a
 * source label that keeps its space when hidden, and a badge for specials. Content types 0 and 2
 * lead to SpecialActivity or InfoActivity. Type 1 leads to SpecialActivity or VideoActivity. Any
 * other type shows a short toast and launches nothing.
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
import android.widget.Toast;

import com.fenlavan.app.healthy.R;
import com.fenlavan.app.healthy.activity.information.InfoActivity;
import com.fenlavan.app.healthy.activity.information.SpecialActivity;
import com.fenlavan.app.healthy.activity.information.VideoActivity;
import com.fenlavan.app.healthy.entity.Content;
import com.fenlavan.app.healthy.util.ImageUtil;
import com.fenlavan.app.healthy.util.Utils;

import java.util.List;

public class InfoSearchRecyclerViewAdapter
        extends RecyclerView.Adapter<InfoSearchRecyclerViewAdapter.ViewHolder> {
    /**
     * Held by reference and read at each bind and count.
     */
    private List<Content> data;
    private Activity mActivity;

    public InfoSearchRecyclerViewAdapter(Activity activity, List<Content> data,int type) {
        this.data = data;
        this.mActivity = activity;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Same row layout as InfoRecyclerViewAdapter, so rows here look the same as list rows
        // elsewhere.
        View view = LayoutInflater.from(mActivity).inflate(R.layout.item_info_ys, parent,
                false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final Content content = data.get(position);
        ImageUtil.display(holder.infoIconIV, content.getImage_url(), ImageView.ScaleType.FIT_XY, R.drawable.default_image);
        // Both states are set because holders are reused; INVISIBLE keeps the line's height
        // constant.
        if(Utils.isNull(content.getSource())){
            holder.sourceTV.setVisibility(View.INVISIBLE);
        }else{
            holder.sourceTV.setVisibility(View.VISIBLE);
            holder.sourceTV.setText("来源："+content.getSource());
        }
        holder.digestTV.setText(content.getDigest());
        holder.titleTV.setText(content.getTitle());

        // The badge shows only for is_special equal to 1 and takes no space otherwise.
        if (content.getIs_special() == 1) {
            holder.isSpecialTV.setVisibility(View.VISIBLE);
        } else {
            holder.isSpecialTV.setVisibility(View.GONE);
        }
        // The click route depends only on this item's content type, not on the list's type.
        final int type=content.getContentType();
        holder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Types 0 and 2 share one route; specials here carry info_type 0.
                if (type == 0 || type == 2) {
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
                        bundle.putString("content_url", content.getUrl());
                        Intent intent = new Intent();
                        intent.putExtras(bundle);
                        intent.setClass(mActivity, InfoActivity.class);
                        mActivity.startActivity(intent);
                    }
                } else if(type == 1) {
                    if (content.getIs_special() == 1) {
                        Bundle bundle = new Bundle();
                        bundle.putString("special_id", content.getSpecial_id());
                        bundle.putInt("info_type", 1);
                        Intent intent = new Intent();
                        intent.putExtras(bundle);
                        intent.setClass(mActivity, SpecialActivity.class);
                        mActivity.startActivity(intent);
                    } else {
                        Bundle bundle = new Bundle();
                        bundle.putString("content_id", content.getContent_id());
                        bundle.putString("title", content.getTitle());
                        Intent intent = new Intent();
                        intent.putExtras(bundle);
                        intent.setClass(mActivity, VideoActivity.class);
                        mActivity.startActivity(intent);
                    }
                }else{
                    // Reached for any type outside 0 to 2, for example 3 or -1; only a fixed short
                    // toast appears, and the user stays on this screen.
                    Toast.makeText(mActivity,"资源不存在",Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // An empty list gives zero rows.
        return data.size();
    }

    /**
     * Finds each child view once when the row is created; itemLayout receives the click listener
     * in onBindViewHolder.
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
