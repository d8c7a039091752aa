/*
 * Feeds a list view with at most the first three shops from the supplied list. Each row shows an
 * icon, name, distance and address. getView inflates the row layout only when no recycled view is
 * passed in, caches the child views in a ViewHolder stored as the view's tag, then fills them from
 * the ShopInfo at that position. Tapping a row opens ShopInfoActivity with that shop's store_id.
 */
package com.fenlavan.app.healthy.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenlavan.app.healthy.R;
import com.fenlavan.app.healthy.activity.store.ShopInfoActivity;
import com.fenlavan.app.healthy.entity.ShopInfo;
import com.fenlavan.app.healthy.util.ImageUtil;
import com.fenlavan.app.healthy.util.LocalStorage;
import com.fenlavan.app.healthy.view.RoundImageView;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.List;

/**
 * 附近商家Adapter类
 *
 */
public class NearShopAdapter extends BaseAdapter {
	private List<ShopInfo> mShopList;
	private LayoutInflater mInflater;
	private Context mContext;
	private LocalStorage mLocalStorage;

	public NearShopAdapter(Context context, List<ShopInfo> shopList) {
		super();
		mShopList = shopList;
		mContext = context;
		mInflater = LayoutInflater.from(mContext);
		mLocalStorage = new LocalStorage(context);
	}

	/**
	 * 返回列表长度，最多3条
	 */
	@Override
	public int getCount() {
		// Caps the row count at three, so a list of five shops shows only its first three; a null
		// list yields zero rows.
		return mShopList != null ? (mShopList.size() > 3 ? 3 : mShopList.size()): 0;
	}

	/**
	 * 返回对应位置的数据
	 */
	@Override
	public Object getItem(int position) {
		return mShopList.get(position);
	}

	/**
	 * 返回对应位置的ID
	 */
	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * 获取每一行的View
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder viewHolder;
		final ShopInfo shopInfo = mShopList.get(position);
		// 第一次填充
		if (convertView == null) {
			viewHolder = new ViewHolder();
			// 找到对应的layout布局
			convertView = mInflater.inflate(R.layout.item_near_shop, null);
			// 找到布局内的各个控件
			viewHolder.shopIV = (RoundImageView) convertView
					.findViewById(R.id.shopIV);
			viewHolder.shopNameTV = (TextView) convertView
					.findViewById(R.id.shopNameTV);
			viewHolder.shopDistanceTV = (TextView) convertView
					.findViewById(R.id.shopDistanceTV);
			viewHolder.shopAddressTV = (TextView) convertView
					.findViewById(R.id.shopAddressTV);

			// 填充ViewHolder
			convertView.setTag(viewHolder);
		} else {
			// 直接获取ViewHolder，（setTag()进去）
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		//设置数字格式，保留一位小数
		NumberFormat nf = new DecimalFormat("0.0 ");
		
		viewHolder.shopNameTV.setText(shopInfo.getStore_name());
		// Divides the distance by 1000 and formats it with one decimal, treating it as metres, so
		// 1530 becomes "1.5 Km". The trailing space in the pattern separates the number from the
		// unit.
		viewHolder.shopDistanceTV.setText(nf.format(shopInfo.getDistance()/1000.0)+"Km");
		
		viewHolder.shopAddressTV.setText(shopInfo.getStore_addr());
        // 商家图片控件
  		ImageUtil.display(viewHolder.shopIV, shopInfo.getStore_icon(),ImageView.ScaleType.CENTER_CROP,
  				R.drawable.default_image_rectangle);
  		
  		// The listener is replaced on every call because a recycled row may now show a different
  		// shop; the captured shopInfo ties the click to the row's current data.
  		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				// 商家详情页
				Intent intent = new Intent();
				intent.setClass(mContext, ShopInfoActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("store_id", shopInfo.getStore_id());
				intent.putExtras(bundle);
				mContext.startActivity(intent);
			}
		});

		return convertView;
	}

	/**
	 * Keeps the row's child views so a recycled row skips repeated findViewById lookups.
	 */
	class ViewHolder {
		RoundImageView shopIV;
		TextView shopNameTV;
		TextView shopDistanceTV;
		TextView shopAddressTV;
	}

}
