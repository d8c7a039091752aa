/*
 * Lists nearby shops, each row showing the shop's icon, name, address and distance, and offering
 * shortcuts to the shop's info, promotions, tasting promotions, products and posted content.
 * onCreateViewHolder inflates item_shop into a ViewHolder that caches its views. onBindViewHolder
 * fills them and attaches click listeners that each start a screen with the shop's store_id in the
 * extras. The Activity is used to inflate rows and to start every target screen.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenlavan.app.healthy.R;
import com.fenlavan.app.healthy.activity.information.ContentListActivity;
import com.fenlavan.app.healthy.activity.promo.PromoListActivity;
import com.fenlavan.app.healthy.activity.store.ProductStoreActivity;
import com.fenlavan.app.healthy.activity.store.ShopInfoActivity;
import com.fenlavan.app.healthy.entity.ShopInfo;
import com.fenlavan.app.healthy.util.ImageUtil;
import com.fenlavan.app.healthy.util.ParamConstants;
import com.fenlavan.app.healthy.view.CustomButton;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.List;

public class ShopRecyclerViewAdapter extends RecyclerView.Adapter<ShopRecyclerViewAdapter.ViewHolder> {

    private Activity activity;
    /**
     * Rows are read from this list as given; getItemCount follows its current size.
     */
    private List<ShopInfo> data;

    public ShopRecyclerViewAdapter(Activity activity, List<ShopInfo> data) {
        this.activity = activity;
        this.data = data;
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(activity).inflate(R.layout.item_shop, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ShopRecyclerViewAdapter.ViewHolder holder, int position) {
        // The pattern "0.0 " gives one decimal place followed by a literal space, and a new
        // formatter is made on each bind.
        NumberFormat nf = new DecimalFormat("0.0 ");
        final ShopInfo shopInfo = data.get(position);
        holder.shopNameTV.setText(shopInfo.getStore_name());
        holder.addressTV.setText("详细地址："+shopInfo.getStore_addr());
        // The distance is divided by 1000 and suffixed with Km; for example 2340 gives 2.34, shown
        // as "2.3 Km".
        holder.positionTV.setText(nf.format(shopInfo.getDistance()/1000.0)+"Km");
        // Uses the shop placeholder image rather than the generic default.
        ImageUtil.display(holder.shopIconIV, shopInfo.getStore_icon(),ImageView.ScaleType.FIT_XY,R.drawable.shop_icon_default);
        //跳转店铺的点击事件
        holder.openBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // The open button and the shop icon (below) both open ShopInfoActivity with only
                // store_id.
                intent.setClass(activity,ShopInfoActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("store_id",shopInfo.getStore_id());
                intent.putExtras(bundle);
                activity.startActivity(intent);
            }
        });

        //跳转到点击头像的点击事件跳转店铺信息
        holder.shopIconIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(activity, ShopInfoActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("store_id",shopInfo.getStore_id());
                intent.putExtras(bundle);
                activity.startActivity(intent);
            }
        });

        // Opens the store's full promotion list, with no type filter in the extras.
        holder.promoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(activity, PromoListActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("store_id",shopInfo.getStore_id());
                intent.putExtras(bundle);
                activity.startActivity(intent);
            }
        });

        // Opens the same PromoListActivity as promoLayout, differing only in the added type_id of
        // ParamConstants.FORETASTE_PROMO_ID.
        holder.foretasteLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(activity, PromoListActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("type_id", ParamConstants.FORETASTE_PROMO_ID);
                bundle.putString("store_id",shopInfo.getStore_id());
                intent.putExtras(bundle);
                activity.startActivity(intent);
            }
        });

        // Opens the store's product listing.
        holder.productLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(activity,ProductStoreActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("store_id",shopInfo.getStore_id());
                intent.putExtras(bundle);
                activity.startActivity(intent);
            }
        });

        // ContentListActivity receives admin_id as well as store_id, unlike the other targets.
        holder.contentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(activity,ContentListActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("admin_id",shopInfo.getAdmin_id());
                bundle.putString("store_id",shopInfo.getStore_id());
                intent.putExtras(bundle);
                activity.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }


    /**
     * Caches the views of an item_shop row so binding does not search the layout again.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        ImageView shopIconIV;  //店铺图标
        TextView shopNameTV; //店铺名称
        CustomButton openBtn;  //预定
        TextView trendsTV; //动态内容
        TextView addressTV; //地址
        TextView positionTV; //距离
        LinearLayout promoLayout; //活动
        LinearLayout foretasteLayout; //试吃活动
        LinearLayout productLayout; //商品
        LinearLayout contentLayout; //动态内容

        public ViewHolder(View itemView) {
            super(itemView);
            shopIconIV = (ImageView) itemView.findViewById(R.id.shopIconIV);  //店铺图标
            positionTV = (TextView) itemView.findViewById(R.id.positionTV); //距离
            shopNameTV = (TextView) itemView.findViewById(R.id.shopNameTV); //店铺名称
            openBtn = (CustomButton) itemView.findViewById(R.id.openBtn);  //预定

            trendsTV = (TextView) itemView.findViewById(R.id.trendsTV); //动态内容
            addressTV = (TextView) itemView.findViewById(R.id.addressTV); //地址

            promoLayout = (LinearLayout)itemView.findViewById(R.id.promoLayout);  //活动
            foretasteLayout = (LinearLayout)itemView.findViewById(R.id.foretasteLayout );
            productLayout = (LinearLayout)itemView.findViewById(R.id.productLayout);  //商品
            contentLayout = (LinearLayout)itemView.findViewById(R.id.contentLayout);  //动态内容
        }
    }

}
