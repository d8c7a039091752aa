package com.fenlavan.app.healthy.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenlavan.app.healthy.R;
import com.fenlavan.app.healthy.entity.AcupointDetail;
import com.fenlavan.app.healthy.util.ImageUtil;

import java.util.List;

/**
 * 经穴第三层Adapter：每行一个经络分类及其穴位（名称、拼音、穴位图）
 */
public class AcupointThirdRecyclerViewAdapter extends RecyclerView.Adapter<AcupointThirdRecyclerViewAdapter.ViewHolder> {

    private Activity mActivity;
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
        holder.acupointLayout.removeAllViews();
        if (detail.getAcupointlist() == null) {
            return;
        }
        for (AcupointDetail.AcupointlistBean acupoint : detail.getAcupointlist()) {
            View view = LayoutInflater.from(mActivity).inflate(R.layout.item_acupoint, holder.acupointLayout, false);
            ((TextView) view.findViewById(R.id.acupointNameTV)).setText(acupoint.getAcupoint_name());
            ((TextView) view.findViewById(R.id.acupointPinyinTV)).setText(acupoint.getAcupoint_pinyin());
            ImageUtil.display((ImageView) view.findViewById(R.id.acupointIV), acupoint.getAcupoint_url(), ImageView.ScaleType.CENTER_CROP, R.drawable.default_image);
            holder.acupointLayout.addView(view);
        }
    }

    @Override
    public int getItemCount() {
        return data.size();
    }
}
