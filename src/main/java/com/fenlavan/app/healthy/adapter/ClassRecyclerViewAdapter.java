/*
 * Shows product sub-classes as RecyclerView rows with icon and name. Tapping a row opens
 * ProductListActivity for that sub-class, passing its class_id, subclass_id and name (as the
 * title) as extras. The list is held by reference, so the caller must notify the adapter after
 * changing it.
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
import com.fenlavan.app.healthy.activity.store.ProductListActivity;
import com.fenlavan.app.healthy.entity.ProductSubClass;
import com.fenlavan.app.healthy.util.ImageUtil;

import java.util.List;

/**
 * 商品子分类适配器：点击子分类打开该分类的商品列表
 */
public class ClassRecyclerViewAdapter extends RecyclerView.Adapter<ClassRecyclerViewAdapter.ViewHolder> {

    /**
     * Used to inflate rows and to start the product list.
     */
    private Activity activity;
    private List<ProductSubClass> data;

    /** show_type (1 保健, 2 器械) is not needed here: each sub-class carries its own class_id. */
    public ClassRecyclerViewAdapter(Activity activity, List<ProductSubClass> data, int show_type) {
        this.activity = activity;
        this.data = data;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(activity).inflate(R.layout.item_product_class, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // final so the click listener captures the sub-class bound at this position.
        final ProductSubClass subClass = data.get(position);
        // FIT_XY stretches the icon to the view's bounds without keeping its aspect ratio;
        // default_image is the fallback picture.
        ImageUtil.display(holder.classIconIV, subClass.getSubclass_icon(), ImageView.ScaleType.FIT_XY, R.drawable.default_image);
        holder.classNameTV.setText(subClass.getSubclass_name());
        // Rebound on every bind so a recycled holder does not open the sub-class it showed before.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                // class_id comes from the sub-class itself, which is why show_type is not needed.
                bundle.putString("class_id", subClass.getClass_id());
                bundle.putString("subclass_id", subClass.getSubclass_id());
                bundle.putString("title", subClass.getSubclass_name());
                Intent intent = new Intent();
                intent.putExtras(bundle);
                intent.setClass(activity, ProductListActivity.class);
                activity.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * Looks up the two views once per holder, so binding does not search the layout again.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView classIconIV;
        public TextView classNameTV;

        public ViewHolder(View itemView) {
            super(itemView);
            classIconIV = (ImageView) itemView.findViewById(R.id.classIconIV);
            classNameTV = (TextView) itemView.findViewById(R.id.classNameTV);
        }
    }
}
