/*
 * Lists promotions, each row showing the promotion's image, name, type, store and end date, and a
 * tap opens a different screen depending on the promotion. onCreateViewHolder inflates item_pomo
 * into a ViewHolder that caches its views, and onBindViewHolder fills them from the Promo at that
 * position. The click handler chooses between PromoActivity and ProductActivity using the is_sale
 * flag. The Activity is the inflation context and the starter of both screens, and the list is
 * kept by reference, so the count follows its current size.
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
import com.fenlavan.app.healthy.activity.promo.PromoActivity;
import com.fenlavan.app.healthy.activity.store.ProductActivity;
import com.fenlavan.app.healthy.entity.Promo;
import com.fenlavan.app.healthy.util.DateFormat;
import com.fenlavan.app.healthy.util.ImageUtil;

import java.util.List;

public class PromoRecyclerViewAdapter extends RecyclerView.Adapter<PromoRecyclerViewAdapter.ViewHolder> {

    /**
     * Rows are read straight from this list; it is not copied.
     */
    List<Promo> data;
    Activity activity;

    public PromoRecyclerViewAdapter(Activity activity, List<Promo> data) {
        this.data = data;
        this.activity = activity;

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(activity).inflate(R.layout.item_pomo, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(PromoRecyclerViewAdapter.ViewHolder holder, int position) {
        final Promo promo = data.get(position);

        // The end time is formatted by DateFormat with style 4 and given a label prefix.
        holder.endDateTV.setText("截止时间："+ DateFormat.formatDateByType(promo.getEnd_time(),4));
        holder.promoTypeTV.setText("活动类型："+promo.getType_name());
        holder.promoNameTV.setText(promo.getPromo_name());
        holder.shopNameTV.setText("活动店铺："+promo.getStore_name());
        // Falls back to default_image while the icon loads or when it cannot be shown.
        ImageUtil.display(holder.promoIconIV,promo.getPromo_icon(),ImageView.ScaleType.FIT_XY,R.drawable.default_image);
        // The listener captures this bind's promo, so a recycled holder always opens the promotion
        // it now shows.
        holder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // is_sale 0 opens PromoActivity with just promo_id. Any other value opens
                // ProductActivity with both promo_id and sku_id, so that promotion's product page
                // also gets the promotion context.
                if(promo.getIs_sale()==0){ //is_sale为0 表示不是乐购活动
                    Bundle bundle = new Bundle();
                    bundle.putString("promo_id",promo.getPromo_id());
                    intent.putExtras(bundle);
                    intent.setClass(activity, PromoActivity.class);
                }else {
                    Bundle bundle = new Bundle();
                    bundle.putString("promo_id",promo.getPromo_id());
                    bundle.putString("sku_id",promo.getSku_id());
                    intent.putExtras(bundle);
                    intent.setClass(activity, ProductActivity.class);
                }
                activity.startActivity(intent);
            }
        });

    }

    @Override
    public int getItemCount() {
        return data.size();
    }


    /**
     * Caches the views of an item_pomo row so binding does not search the layout again.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView promoIconIV; //活动图片
        TextView endDateTV;  //活动结束时间
        TextView shopNameTV; //活动店铺名称
        TextView promoTypeTV;  //活动类型
        TextView promoNameTV;  //活动信息

        RelativeLayout itemLayout; //产品列表item布局

        public ViewHolder(View itemView) {
            super(itemView);
            promoIconIV = (ImageView) itemView.findViewById(R.id.promoIconIV);
            endDateTV = (TextView) itemView.findViewById(R.id.endDateTV);
            shopNameTV = (TextView) itemView.findViewById(R.id.shopNameTV);
            promoTypeTV = (TextView) itemView.findViewById(R.id.promoTypeTV);
            promoNameTV = (TextView) itemView.findViewById(R.id.promoNameTV);

            itemLayout=(RelativeLayout)itemView.findViewById(R.id.itemLayout) ;
        }
    }

}
