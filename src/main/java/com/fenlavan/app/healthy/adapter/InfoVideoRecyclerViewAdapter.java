/*
 * Binds Content items into item_info_ys rows and routes clicks by an adapter-wide type and each
 * item's is_special flag. Display and routing match InfoRecyclerViewAdapter with one difference:
 * the plain-item video route also finishes the hosting activity after starting VideoActivity. The
 * special route and the InfoActivity route leave the current activity open. The list and activity
 * are kept by reference and read on every bind, count and click.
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

public class InfoVideoRecyclerViewAdapter
        extends RecyclerView.Adapter<InfoVideoRecyclerViewAdapter.ViewHolder> {
    /**
     * Not copied; changes made by the caller need an adapter notify call to show up.
     */
    private List<Content> data;
    private Activity mActivity;
    /**
     * Set once in the constructor; 0 and 2 pick the InfoActivity route for plain items, and any
     * other value picks the video route.
     */
    private int type = 0;

    public InfoVideoRecyclerViewAdapter(Activity activity, List<Content> data,int type) {
        this.data = data;
        this.mActivity = activity;
        this.type = type;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false so RecyclerView adds the row itself.
        View view = LayoutInflater.from(mActivity).inflate(R.layout.item_info_ys, parent,
                false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final Content content = data.get(position);
        ImageUtil.display(holder.infoIconIV, content.getImage_url(), ImageView.ScaleType.FIT_XY, R.drawable.default_image);
        if(Utils.isNull(content.getSource())){
            // Setting both states is required because a reused holder keeps the previous row's
            // visibility; INVISIBLE preserves the row height.
            holder.sourceTV.setVisibility(View.INVISIBLE);
        }else{
            holder.sourceTV.setVisibility(View.VISIBLE);
            holder.sourceTV.setText("来源："+content.getSource());
        }
        holder.digestTV.setText(content.getDigest());
        holder.titleTV.setText(content.getTitle());

        // is_special must equal 1 to show the badge; other values remove it with GONE.
        if (content.getIs_special() == 1) {
            holder.isSpecialTV.setVisibility(View.VISIBLE);
        } else {
            holder.isSpecialTV.setVisibility(View.GONE);
        }
        // Rebound on each bind, so the captured content always matches the row's current position.
        holder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // For example, type 0 with a special item opens SpecialActivity with info_type 0,
                // and type 1 with the same item sends info_type 1.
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
                        // Only the url travels to InfoActivity, and the hosting activity stays
                        // open on this route.
                        Bundle bundle = new Bundle();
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
                        // Sends id, title, class id, image url and this adapter's type, the same
                        // keys InfoRecyclerViewAdapter uses.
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
                        // Called after startActivity, so the video screen opens first and then the
                        // current one closes; pressing Back from the new screen will not return
                        // here.
                        mActivity.finish();
                    }
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list would throw here; an empty one gives zero rows.
        return data.size();
    }

    /**
     * Holds the row's child views, looked up once at creation.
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
