/*
 * Binds IntegralDetail records into item_integral_detail rows showing a signed point amount, the
 * notes, and the creation time cut to a fixed length. Rows only display data; no click handling is
 * attached.
 */
package com.fenlavan.app.healthy.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenlavan.app.healthy.R;
import com.fenlavan.app.healthy.entity.IntegralDetail;

import java.util.List;

public class IntegralRecyclerViewAdapter
        extends RecyclerView.Adapter<IntegralRecyclerViewAdapter.ViewHolder> {
    /**
     * Held by reference; getItemCount and onBindViewHolder read it directly.
     */
    private List<IntegralDetail> data;

    private Activity activity;

    public IntegralRecyclerViewAdapter(Activity activity, List<IntegralDetail> data) {
        this.data = data;
        this.activity = activity;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity).inflate(R.layout.item_integral_detail, parent,
                false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        IntegralDetail detail = data.get(position);
        int point_type = detail.getPoint_type();
        int point = detail.getPoint();
        // point_type 1 prefixes a plus and 2 a minus, so point 5 shows as "+5" or "-5". Any other
        // type sets no text on integralTV.
        if (point_type == 1) {
            holder.integralTV.setText("+" + point);
        } else if (point_type == 2) {
            holder.integralTV.setText("-" + point);
        }
        holder.integralDetailTV.setText(detail.getNotes());
        // Defaults to empty so a null time clears the field instead of keeping a reused row's
        // text.
        String integralTime = "";
        if (detail.getCreate_time() != null) {
            // Keeps the first 19 characters, so a 23-character value loses its last 4. The string
            // must have at least 19 characters, or substring throws.
            integralTime = detail.getCreate_time().substring(0, 19);
        }
        holder.integralTimeTV.setText(integralTime);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * Fields stay package-private and are found once per row.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView integralDetailTV;
        TextView integralTV;
        TextView integralTimeTV;

        public ViewHolder(View itemView) {
            super(itemView);
            integralDetailTV = (TextView) itemView.findViewById(R.id.integralDetailTV);
            integralTV = (TextView) itemView.findViewById(R.id.integralTV);
            integralTimeTV = (TextView) itemView.findViewById(R.id.integralTimeTV);
        }
    }
}
