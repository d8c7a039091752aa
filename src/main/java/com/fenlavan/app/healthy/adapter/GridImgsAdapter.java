/*
 * Binds an array of image URLs or paths to grid cells, each an ImageView loaded through ImageUtil
 * with the default image as placeholder. Each cell is a square a third of a fixed width, unless
 * the caller supplies shared layout params. Cell views are recycled, with their ImageView kept in
 * a ViewHolder stored as the view's tag.
 */
package com.fenlavan.app.healthy.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.fenlavan.app.healthy.R;
import com.fenlavan.app.healthy.activity.common.GalleryActivity;
import com.fenlavan.app.healthy.util.ImageUtil;

import org.xutils.common.util.DensityUtil;

/**
 * 主题帖(大图文)，图片gridview中图片的adapter
 */
public class GridImgsAdapter extends BaseAdapter {

    private Context context = null;
    private String[] imgs = null;
    private LayoutInflater inflater = null;
    private int width = 0;
    private boolean openGallery = true;
    private LinearLayout.LayoutParams itemParams;
    private View.OnClickListener listener;

    public GridImgsAdapter(Context context, String[] imgs) {
        this.context = context;
        if (imgs == null || imgs.length == 0) {
            // A null or empty array becomes an empty one, so getCount returns 0 and getItem and
            // getView never dereference null.
            this.imgs = new String[0];
        } else {
            this.imgs = imgs;
        }
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Fits three squares across 272 dp, less 8 dp for the gaps: at a density of 2 this gives
        // (544 - 16) / 3 = 176 px per side.
        width = (DensityUtil.dip2px(272) - DensityUtil.dip2px(8)) / 3;
    }

    /**
     * Cells take itemParams when given; a tap goes to listener when given, else to the gallery when
     * openGallery is true.
     */
    public GridImgsAdapter(Context context, String[] imgs, boolean openGallery, LinearLayout.LayoutParams itemParams, View.OnClickListener listener) {
        this(context, imgs);
        this.openGallery = openGallery;
        this.itemParams = itemParams;
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return imgs.length;
    }

    @Override
    public Object getItem(int position) {
        return imgs[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View itemView, ViewGroup parent) {
        ViewHolder holder = null;
        if (null == itemView) {
            itemView = inflater.inflate(R.layout.item_gridview_image, null);
            holder = new ViewHolder();
            holder.item_iamge = (ImageView) itemView.findViewById(R.id.item_iamge);
            itemView.setTag(holder);
        } else {
            holder = (ViewHolder) itemView.getTag();
        }
        // A given itemParams object is set on every cell. Without one, each bind makes a fresh
        // width-by-width square.
        LinearLayout.LayoutParams layoutParams = itemParams != null ? itemParams : new LinearLayout.LayoutParams(width, width);
        holder.item_iamge.setLayoutParams(layoutParams);
        ImageUtil.display(holder.item_iamge, imgs[position], ImageView.ScaleType.CENTER_CROP, R.drawable.default_image);
        // The listener is set again on every bind because a recycled view would otherwise keep the
        // previous position captured by its old listener.
        holder.item_iamge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With openGallery false and no listener, a tap does nothing.
                if (listener != null || !openGallery) {
                    if (listener != null) listener.onClick(view);
                    return;
                }
                Intent gallery = new Intent(context, GalleryActivity.class);
                // The gallery receives the whole array plus the tapped index, so it can open at
                // that picture and page through the rest.
                gallery.putExtra("imgs", imgs);
                gallery.putExtra("item", position);
                context.startActivity(gallery);
            }
        });
        return itemView;
    }

    class ViewHolder {
        private ImageView item_iamge;
    }
}
