/*
 * Shows product search results as a scrolling list in which each row carries the product's image,
 * price, store name, product and SKU name and units sold, and a tap opens ProductActivity for that
 * product. onCreateViewHolder inflates item_product into a ViewHolder that finds its child views
 * once, and onBindViewHolder fills them from the Product at the row's position. The Activity
 * serves both as the inflation context and as the starter of the detail screen. The list is kept
 * by reference, so the row count and contents follow whatever the list holds when the RecyclerView
 * asks.
 */
package com.fenlavan.app.healthy.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenlavan.app.healthy.R;
import com.fenlavan.app.healthy.activity.store.ProductActivity;
import com.fenlavan.app.healthy.entity.Product;
import com.fenlavan.app.healthy.util.ImageUtil;

import java.util.List;

public class ProdSearchRecycleViewAdapter extends RecyclerView.Adapter<ProdSearchRecycleViewAdapter.ViewHolder> {


    /**
     * Host screen, used to inflate rows and to start ProductActivity from a row click.
     */
    private Activity activity;
    private List<Product> data;

    public ProdSearchRecycleViewAdapter(Activity activity, List<Product> data) {
        this.activity = activity;
        this.data = data;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(activity).inflate(R.layout.item_product, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final ProdSearchRecycleViewAdapter.ViewHolder holder, int position) {

        // position comes from the RecyclerView and is below getItemCount, so it indexes the list
        // directly.
        final Product product = data.get(position);
        ImageUtil.display(holder.productIconIV, product.getProduct_icon(), ImageView.ScaleType.FIT_XY, R.drawable.default_image);

        // A discount_price above zero counts as a sale; for example discount 8.5 and price 10 show
        // "￥8.5" as the sale price and "￥10.0" struck through beside it.
        double discount_price=product.getDiscount_price();
        double price=product.getPrice();
        //如果有折扣价格就显示折扣价格
        if (discount_price > 0) {
            holder.salePriceTV.setText("￥"+discount_price);
            holder.priceTV.setText("￥"+price);
            // ORs the strike-through bit into the current paint flags so any flags already set
            // stay on.
            holder.priceTV.getPaint().setFlags(holder.priceTV.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            holder.priceTV.setVisibility(View.VISIBLE);
        } else {
            holder.salePriceTV.setText("￥"+price);
            // INVISIBLE rather than GONE keeps the original price's space, so the row layout does
            // not shift between sale and non-sale products.
            holder.priceTV.setVisibility(View.INVISIBLE);
        }
        holder.storeNameTV.setText(product.getStore_name());
        // Product and SKU names are joined by a single space.
        holder.productNameTV.setText(product.getProduct_name()+" "+product.getSku_name());
        holder.saleNumTV.setText("已售"+product.getSale_num()+"件");

        // The listener captures this bind's product, so rebinding a recycled holder replaces the
        // target it opens.
        holder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                // ProductActivity receives only the sku_id.
                bundle.putString("sku_id", product.getSku_id());
                Intent intent = new Intent();
                intent.putExtras(bundle);
                intent.setClass(activity, ProductActivity.class);
                activity.startActivity(intent);
            }
        });

    }

    @Override
    public int getItemCount() {
        return data.size();
    }


    /**
     * Holds the row's child views, looked up once per inflated item_product layout, so binding
     * does not search the view tree again.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        public ImageView productIconIV;  //商品图片
        public TextView productNameTV;  //商品名称
        public TextView salePriceTV;  //折扣价格
        public TextView priceTV;  //原价

        public TextView saleNumTV; //已售多少

        public TextView storeNameTV;  //所属店铺名称
        public RelativeLayout itemLayout; //产品列表item布局

        public ViewHolder(View itemView) {
            super(itemView);
            itemLayout = (RelativeLayout) itemView.findViewById(R.id.itemLayout);
            productIconIV = (ImageView) itemView.findViewById(R.id.productIconIV);
            productNameTV = (TextView) itemView.findViewById(R.id.productNameTV);

            salePriceTV = (TextView) itemView.findViewById(R.id.salePriceTV);
            priceTV = (TextView) itemView.findViewById(R.id.priceTV);
            saleNumTV = (TextView) itemView.findViewById(R.id.saleNumTV);

            storeNameTV = (TextView) itemView.findViewById(R.id.storeNameTV);
        }
    }
}
