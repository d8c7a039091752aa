/*
 * Lists shopping-cart entries, each row with a checkbox, product details, stock count and a
 * quantity stepper, and tracks which entries are checked in selectShopCart. Ticking or unticking a
 * checkbox adds or removes that ShopCart, and the plus and minus buttons change the ShopCart's
 * quantity in place. After each checkbox change (while a listener is registered) and after each
 * stepper click, the listener is handed the same selection list so the host can recompute. setData
 * swaps the backing list, prunes the selection and reports it, but the host must still call a
 * notify method for rows to redraw. Membership checks use ShopCart's equals.
 */
package com.fenlavan.app.healthy.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenlavan.app.healthy.R;
import com.fenlavan.app.healthy.entity.ShopCart;
import com.fenlavan.app.healthy.util.ImageUtil;

import java.util.ArrayList;
import java.util.List;

public class ShopCartRecyclerViewAdapter extends RecyclerView.Adapter<ShopCartRecyclerViewAdapter.ViewHolder> {

    private List<ShopCart> data;
    private Activity mActivity;
    /**
     * While this is null, checkbox toggles change only the box and not selectShopCart, so register
     * the listener before rows can be ticked.
     */
    private OnRecyclerViewItemClickListener mOnItemClickListener = null;
    /**
     * Checked entries. The same instance is returned by getSelectShopCart and passed to every
     * listener call, so holders of it see later changes.
     */
    private List<ShopCart> selectShopCart;


    //define interface
    public interface OnRecyclerViewItemClickListener {
        void onItemClick(List<ShopCart> selected);                          //选中的购物车项
    }

    /**
     * The selection starts empty whatever data holds.
     */
    public ShopCartRecyclerViewAdapter(Activity activity, List<ShopCart> data) {
        this.data = data;
        this.mActivity = activity;
        selectShopCart = new ArrayList<>();
    }

    /**
     * Swaps the reference and drops selected rows that are no longer in it, telling the listener.
     * The view is not refreshed until the caller notifies the adapter.
     */
    public void setData(List<ShopCart> data) {
        this.data = data;
        // retainAll compares with equals, so a selected entry survives only if an equal ShopCart
        // is in the new list. Everything else is dropped before the listener sees the selection.
        selectShopCart.retainAll(data);
        if (mOnItemClickListener != null) mOnItemClickListener.onItemClick(selectShopCart);
    }

    public void setOnItemClickListener(OnRecyclerViewItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    /**
     * Returns the live list, not a copy; changes made by the caller affect what the rows show as
     * checked on the next bind.
     */
    public List<ShopCart> getSelectShopCart() {
        return selectShopCart;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(mActivity).inflate(R.layout.item_shopcart, parent, false);
        return new ViewHolder(v);
    }

    //将数据与界面进行绑定的操作
    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // The row works on this ShopCart object itself, so quantity changes below are visible to
        // anyone holding the same object.
        final ShopCart shopCart = data.get(position);
        ImageUtil.display(holder.productIconIV, shopCart.getProduct_icon(), ImageView.ScaleType.FIT_XY, R.drawable.default_image);

        //创建Item的“选中”与“未选中”的状态监听
        holder.selectCheckBox.setOnCheckedChangeListener(null);
        // The old listener is detached first so that setting the box for a recycled holder does
        // not fire the previous row's listener and add or drop the wrong entry. The box is ticked
        // when an equal entry is selected.
        holder.selectCheckBox.setChecked(selectShopCart.contains(shopCart));
        holder.selectCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (mOnItemClickListener != null ) {
                    if (b) {  //如果选中
                        // A toggle that really changes the box's state happens only once per
                        // change, so the same entry is not added twice by repeated binds.
                        selectShopCart.add(shopCart);
                    } else {  //未选中取消
                        selectShopCart.remove(shopCart);
                    }
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onItemClick(selectShopCart);
                    }
                }
            }
        });

        holder.productNameTV.setText(shopCart.getProduct_name());
        holder.salePriceTV.setText("￥" + shopCart.getPrice());
        holder.priceTV.setText("库存：" + shopCart.getStock_num());
        // Quantity is shown from the model, and the add button below reads it back from this text.
        holder.numberEdit.setText(String.valueOf(shopCart.getQuantity()));

        //加号按钮,数量相加
        holder.addNumBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String editNum = holder.numberEdit.getText().toString();
                // The limit is checked against the number shown in numberEdit, not the stored
                // quantity. With stock 5, a shown "5" gives the toast and quantity stays 5, while
                // a shown "4" raises it to 5.
                if (shopCart.getStock_num() <= Integer.parseInt(editNum)) {
                    Toast.makeText(mActivity, "不能超过最大库存" + shopCart.getStock_num(), Toast.LENGTH_LONG).show();
                }else{
                    shopCart.setQuantity(shopCart.getQuantity()+1);
                    holder.numberEdit.setText(String.valueOf(shopCart.getQuantity()));
                }
                // The listener is called even when the increase was refused, passing the unchanged
                // selection.
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(selectShopCart);
                }
            }
        });
        //减号按钮,数量相减
        holder.minusNumBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Quantity never drops below 1: at 2 it becomes 1, and at 1 the toast appears and
                // it stays 1.
                if (shopCart.getQuantity() > 1) {
                    shopCart.setQuantity(shopCart.getQuantity()-1);
                    holder.numberEdit.setText(String.valueOf(shopCart.getQuantity()));
                } else {
                    Toast.makeText(mActivity, "不能少于一件", Toast.LENGTH_LONG).show();
                }
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(selectShopCart);
                }
            }
        });

        holder.shopNameTV.setText(shopCart.getStore_name());

    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * Caches the views of an item_shopcart row. Holders are reused across positions, which is why
     * binding resets the checkbox listener each time.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        public RelativeLayout itemLayout; //item的整个布局
        public ImageView productIconIV;  //商品图标
        public CheckBox selectCheckBox;   //子线条选中
        public TextView productNameTV;  //子商品名称

        public TextView salePriceTV;  //折扣价格
        public TextView priceTV;  //库存
        public ImageButton minusNumBtn;  //减少订货数量
        public ImageButton addNumBtn;  //增加订货数量
        public TextView numberEdit;  //购物数量
        public TextView shopNameTV;  //店铺名称

        public ViewHolder(View itemView) {
            super(itemView);
            itemLayout = (RelativeLayout) itemView.findViewById(R.id.itemLayout);
            productIconIV = (ImageView) itemView.findViewById(R.id.productIconIV);
            selectCheckBox = (CheckBox) itemView.findViewById(R.id.selectCheckBox);
            productNameTV = (TextView) itemView.findViewById(R.id.productNameTV);

            salePriceTV = (TextView) itemView.findViewById(R.id.salePriceTV);
            priceTV = (TextView) itemView.findViewById(R.id.priceTV);
            minusNumBtn = (ImageButton) itemView.findViewById(R.id.minusNumBtn);
            addNumBtn = (ImageButton) itemView.findViewById(R.id.addNumBtn);
            numberEdit = (TextView) itemView.findViewById(R.id.numberEdit);
            shopNameTV = (TextView) itemView.findViewById(R.id.shopNameTV);
        }
    }

}
