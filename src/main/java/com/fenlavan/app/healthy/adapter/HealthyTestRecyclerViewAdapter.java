/*
 * Shows health self-tests as rows of icon and name, and starts HealthTestDetailActivity for the
 * tapped test. Each bind loads the icon through ImageUtil with CENTER_CROP and the shared default
 * drawable, sets the name, and attaches a fresh click listener to the whole row. The only data
 * handed to the detail screen is the test's id under the "test_id" extra, so that screen must read
 * the same key.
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
import com.fenlavan.app.healthy.activity.home.HealthTestDetailActivity;
import com.fenlavan.app.healthy.entity.HealthyTest;
import com.fenlavan.app.healthy.util.ImageUtil;

import java.util.List;

/**
 * 健康自测列表Adapter：点击进入该自测的题目
 */
public class HealthyTestRecyclerViewAdapter extends RecyclerView.Adapter<HealthyTestRecyclerViewAdapter.ViewHolder> {

    private Activity mActivity;
    /**
     * Held by reference and indexed by adapter position; a null list fails on the first
     * getItemCount.
     */
    private List<HealthyTest> data;

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView testIconIV;
        public TextView testNameTV;

        public ViewHolder(View view) {
            super(view);
            testIconIV = (ImageView) view.findViewById(R.id.testIconIV);
            testNameTV = (TextView) view.findViewById(R.id.testNameTV);
        }
    }

    public HealthyTestRecyclerViewAdapter(Activity activity, List<HealthyTest> data) {
        this.mActivity = activity;
        this.data = data;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mActivity).inflate(R.layout.item_healthy_test, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final HealthyTest test = data.get(position);
        ImageUtil.display(holder.testIconIV, test.getTest_icon(), ImageView.ScaleType.CENTER_CROP, R.drawable.default_image);
        holder.testNameTV.setText(test.getTest_name());
        // Set on the whole row view, so a tap anywhere in the row opens the test; binding a
        // recycled holder replaces its old listener.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                // A null id from getTest_id is still put, so the detail screen then reads null
                // under this key.
                bundle.putString("test_id", test.getTest_id());
                Intent intent = new Intent();
                intent.putExtras(bundle);
                intent.setClass(mActivity, HealthTestDetailActivity.class);
                // Starting from the Activity given to the constructor keeps the detail screen in
                // the same task without needing a new-task flag.
                mActivity.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }
}
