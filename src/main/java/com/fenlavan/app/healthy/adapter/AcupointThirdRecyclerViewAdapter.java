/*
 * Shows one meridian class per row, with a name and a LinearLayout filled, at bind time, by one
 * child view per acupoint (name and pinyin). Tapping an acupoint opens ViewActivity with the
 * acupoint name as title and its address as content_url.
 */
package com.fenlavan.app.healthy.adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenlavan.app.healthy.R;
import com.fenlavan.app.healthy.activity.common.ViewActivity;
import com.fenlavan.app.healthy.entity.AcupointDetail;

import java.util.List;

/**
 * 经穴第三层Adapter：每行一个经络分类及其穴位（名称、拼音），点击穴位打开其介绍页面
 */
public class AcupointThirdRecyclerViewAdapter extends RecyclerView.Adapter<AcupointThirdRecyclerViewAdapter.ViewHolder> {

    private Activity mActivity;
    /**
     * Held by reference; getItemCount follows its current size.
     */
    private List<AcupointDetail> data;

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView classNameTV;
        public LinearLayout acupointLayout;

        public ViewHolder(View view) {
            super(view);
            classNameTV = (TextView) view.findViewById(R.id.classNameTV);
            acupointLayout = (LinearLayout) view.findViewById(R.id.acupointLayout);
        }
    }

    public AcupointThirdRecyclerViewAdapter(Activity activity, List<AcupointDetail> data) {
        this.mActivity = activity;
        this.data = data;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mActivity).inflate(R.layout.item_acupoint_class, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        AcupointDetail detail = data.get(position);
        holder.classNameTV.setText(detail.getAcupointclass_name());
        // Holders are recycled, so without clearing, a row would keep the acupoints of the class
        // it showed before and add new ones after them.
        holder.acupointLayout.removeAllViews();
        // A class with a null list shows only its name, since the layout was already cleared.
        if (detail.getAcupointlist() == null) {
            return;
        }
        // final so each click listener keeps the acupoint it was built for.
        for (final AcupointDetail.AcupointlistBean acupoint : detail.getAcupointlist()) {
            // attachToRoot is false so the layout params come from acupointLayout while the view
            // is added explicitly below.
            View view = LayoutInflater.from(mActivity).inflate(R.layout.item_acupoint, holder.acupointLayout, false);
            ((TextView) view.findViewById(R.id.acupointNameTV)).setText(acupoint.getAcupoint_name());
            ((TextView) view.findViewById(R.id.acupointPinyinTV)).setText(acupoint.getAcupoint_pinyin());
            // 点击穴位打开其介绍页面
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    // ViewActivity shows this as the header and does not fall back to the page
                    // title.
                    bundle.putString("title", acupoint.getAcupoint_name());
                    bundle.putString("content_url", acupoint.getAcupoint_url());
                    Intent intent = new Intent();
                    intent.putExtras(bundle);
                    intent.setClass(mActivity, ViewActivity.class);
                    mActivity.startActivity(intent);
                }
            });
            holder.acupointLayout.addView(view);
        }
    }

    @Override
    public int getItemCount() {
        return data.size();
    }
}
