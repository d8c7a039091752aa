/*
 * Binds Content items into item_info_sp rows showing an image, title, digest and an optional
 * source line. It sets no click listener and no special badge, so its rows only display content.
 * The list is kept by reference and read again on every bind and count call.
 */
package com.fenlavan.app.healthy.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenlavan.app.healthy.R;
import com.fenlavan.app.healthy.entity.Content;
import com.fenlavan.app.healthy.util.ImageUtil;
import com.fenlavan.app.healthy.util.Utils;

import java.util.List;

public class InfoSPRecyclerViewAdapter
        extends RecyclerView.Adapter<InfoSPRecyclerViewAdapter.ViewHolder> {
    /**
     * Stored by reference; after changing the list, the caller must notify the adapter.
     */
    private List<Content> data;
    private Activity mActivity;

    public InfoSPRecyclerViewAdapter(Activity activity, List<Content> data) {
        this.data = data;
        this.mActivity = activity;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mActivity).inflate(R.layout.item_info_sp, parent,
                false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final Content content = data.get(position);
        // FIT_XY stretches the image to fill both dimensions of the view without keeping its
        // aspect ratio; default_image is passed along with the url.
        ImageUtil.display(holder.infoIconIV, content.getImage_url(), ImageView.ScaleType.FIT_XY, R.drawable.default_image);
        // Uses GONE rather than the INVISIBLE of the sibling adapters, so a row with no source
        // collapses that line. Both branches run because rows are reused.
        if(Utils.isNull(content.getSource())){
            holder.sourceTV.setVisibility(View.GONE);
        }else{
            holder.sourceTV.setVisibility(View.VISIBLE);
            holder.sourceTV.setText("来源："+content.getSource());
        }
        holder.digestTV.setText(content.getDigest());
        holder.titleTV.setText(content.getTitle());
    }

    @Override
    public int getItemCount() {
        // An empty list yields no rows.
        return data.size();
    }

    /**
     * Looks up child views once per row; itemLayout is looked up, but this adapter attaches
     * nothing to it.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView infoIconIV;
        public RelativeLayout itemLayout;
        public TextView titleTV;
        public TextView digestTV;
        public TextView sourceTV;

        public ViewHolder(View itemView) {
            super(itemView);
            itemLayout = (RelativeLayout) itemView.findViewById(R.id.itemLayout);
            infoIconIV = (ImageView) itemView.findViewById(R.id.infoIconIV);
            titleTV = (TextView) itemView.findViewById(R.id.titleTV);
            digestTV = (TextView) itemView.findViewById(R.id.digestTV);
            sourceTV = (TextView) itemView.findViewById(R.id.sourceTV);
        }
    }
}
