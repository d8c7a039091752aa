/*
 * Shows one body part per RecyclerView row with its icon and name. Tapping a row opens
 * AcupointThirdClassifyActivity for that part, with part_id and part_name as extras. The list is
 * held by reference, so the count follows its current size, and the caller must notify the adapter
 * after changing it.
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
import android.widget.TextView;

import com.fenlavan.app.healthy.R;
import com.fenlavan.app.healthy.activity.home.AcupointThirdClassifyActivity;
import com.fenlavan.app.healthy.entity.AcupointClassify;
import com.fenlavan.app.healthy.util.ImageUtil;

import java.util.List;

/**
 * 经穴第二层Adapter：点击部位进入第三层经穴列表
 */
public class AcupointSecondRecyclerViewAdapter extends RecyclerView.Adapter<AcupointSecondRecyclerViewAdapter.ViewHolder> {

    /**
     * Used both to inflate rows and to start the next screen.
     */
    private Activity mActivity;
    private List<AcupointClassify> data;

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView partIconIV;
        public TextView partNameTV;

        public ViewHolder(View view) {
            super(view);
            partIconIV = (ImageView) view.findViewById(R.id.partIconIV);
            partNameTV = (TextView) view.findViewById(R.id.partNameTV);
        }
    }

    public AcupointSecondRecyclerViewAdapter(Activity activity, List<AcupointClassify> data) {
        this.mActivity = activity;
        this.data = data;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mActivity).inflate(R.layout.item_acupoint_part, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // final so the click listener below captures the part bound at this position.
        final AcupointClassify part = data.get(position);
        // Centre-crop fills the icon view; default_image is the fallback picture handed to
        // ImageUtil.
        ImageUtil.display(holder.partIconIV, part.getPart_icon(), ImageView.ScaleType.CENTER_CROP, R.drawable.default_image);
        holder.partNameTV.setText(part.getPart_name());
        // Set on every bind because a recycled holder would otherwise keep the listener of the
        // part it showed before.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("part_id", part.getPart_id());
                bundle.putString("part_name", part.getPart_name());
                Intent intent = new Intent();
                intent.putExtras(bundle);
                intent.setClass(mActivity, AcupointThirdClassifyActivity.class);
                mActivity.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }
}
