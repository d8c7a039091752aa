/*
 * Binds MyPromo records into item_mypomo rows, turning numeric status and channel codes into fixed
 * text labels, and opens PromoActivity for the tapped promo. The apply time goes through
 * DateFormat.formatDateByType with format type 4. Each click passes the promo id and a show_type
 * of 1. The list and activity are package-visible fields kept by reference.
 */
package com.fenlavan.app.healthy.adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenlavan.app.healthy.R;
import com.fenlavan.app.healthy.activity.promo.PromoActivity;
import com.fenlavan.app.healthy.entity.MyPromo;
import com.fenlavan.app.healthy.util.DateFormat;

import java.util.List;

public class MyPromoRecyclerViewAdapter
        extends RecyclerView.Adapter<MyPromoRecyclerViewAdapter.ViewHolder> {
    /**
     * Not copied from the caller; a changed list needs an adapter notify call.
     */
    List<MyPromo> data;
    Activity activity;

    public MyPromoRecyclerViewAdapter(Activity activity, List<MyPromo> data) {
        this.data = data;
        this.activity = activity;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity).inflate(R.layout.item_mypomo, parent,
                false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        final MyPromo promo = data.get(position);
        // Format type 4 goes to DateFormat unchanged; the output's shape is defined there, and the
        // fixed prefix is added in front.
        holder.applyTimeTV.setText("申请时间：" + DateFormat.formatDateByType(promo.getApply_time(), 4));
        int apply_status = promo.getApply_status();
        String statusLabel = "";
        // Codes 1, 2 and 3 each map to one fixed label; any other value, for example 0, leaves the
        // label empty, so only the prefix shows.
        if (apply_status == 1) {
            statusLabel = "审核中";
        } else if (apply_status == 2) {
            statusLabel = "审核通过";
        } else if (apply_status == 3) {
            statusLabel = "审核不通过";
        }
        holder.applyStatusTV.setText("申请状态：" + statusLabel);
        int apply_channel = promo.getApply_channel();
        String channelLabel = "";
        // Same scheme for the channel: 1 to 3 each get a label, and any other code shows just the
        // prefix.
        if (apply_channel == 1) {
            channelLabel = "APP申请";
        } else if (apply_channel == 2) {
            channelLabel = "微信申请";
        } else if (apply_channel == 3) {
            channelLabel = "网站申请";
        }
        holder.applyChannelTV.setText("申请渠道：" + channelLabel);
        holder.promoNameTV.setText(promo.getPromo_name());

        // The listener captures the final promo, and each bind replaces it, so a reused row opens
        // the promo it currently shows.
        holder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                // The key names must match what PromoActivity looks up; show_type is always 1 from
                // this list.
                bundle.putString("promo_id", promo.getPromo_id());
                bundle.putInt("show_type", 1);
                intent.putExtras(bundle);
                intent.setClass(activity, PromoActivity.class);
                activity.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * Caches the row's five views once at creation; itemLayout is the click target.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView applyTimeTV;
        TextView applyStatusTV;
        TextView applyChannelTV;
        TextView promoNameTV;
        RelativeLayout itemLayout;

        public ViewHolder(View view) {
            super(view);
            applyStatusTV = (TextView) view.findViewById(R.id.applyStatusTV);
            applyTimeTV = (TextView) view.findViewById(R.id.applyTimeTV);
            applyChannelTV = (TextView) view.findViewById(R.id.applyChannelTV);
            promoNameTV = (TextView) view.findViewById(R.id.promoNameTV);
            itemLayout = (RelativeLayout) view.findViewById(R.id.itemLayout);
        }
    }
}
