/*
 * Lists customer-service numbers with the area each serves, one per RecyclerView row. Tapping a
 * row hands its number to AppUtil.callDial, unless Utils.isNull judges the number empty.
 */
package com.fenlavan.app.healthy.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenlavan.app.healthy.R;
import com.fenlavan.app.healthy.entity.CustService;
import com.fenlavan.app.healthy.util.AppUtil;
import com.fenlavan.app.healthy.util.Utils;

import java.util.List;

/**
 * 客服电话列表，点击一行拨打该号码
 */
public class CustRecyclerViewAdapter extends RecyclerView.Adapter<CustRecyclerViewAdapter.ViewHolder> {
    /**
     * Replaced by setList; getItemCount reads its current size.
     */
    private List<CustService> data;

    private Activity activity;

    public CustRecyclerViewAdapter(Activity activity, List<CustService> data) {
        this.data = data;
        this.activity = activity;
    }

    /**
     * Only swaps the reference; the caller must notify the adapter for the rows to change.
     */
    public void setList(List<CustService> data) {
        this.data = data;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity).inflate(R.layout.item_cust_service, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // final so the click listener keeps the entry for this position.
        final CustService custService = data.get(position);
        holder.serviceTelTV.setText(custService.getService_tel());
        holder.belongAreaTV.setText(custService.getBelong_area());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty number leaves the tap without effect, so no dial attempt is made with
                // nothing to call.
                if (!Utils.isNull(custService.getService_tel())) {
                    AppUtil.callDial(activity, custService.getService_tel());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView serviceTelTV;
        TextView belongAreaTV;

        public ViewHolder(View itemView) {
            super(itemView);
            serviceTelTV = (TextView) itemView.findViewById(R.id.serviceTelTV);
            belongAreaTV = (TextView) itemView.findViewById(R.id.belongAreaTV);
        }
    }
}
