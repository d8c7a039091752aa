/*
 * Shows one store's details: a detail request, keyed by the store id from the launching intent,
 * fills the name, address, image carousel and tap targets. Only after that response parses does a
 * second request fetch up to ten of the store's products, which are inflated as rows. The carousel
 * is a ViewPager fed by MyViewPagerAdapter with one ImageView per image URL, and
 * MyOnPageChangeListener keeps the row of indicator dots in step with the selected page. The page
 * and dot arrays are allocated in the detail callback and shared by initIndicate, the adapter and
 * the listener, so initIndicate must run after indicateViews is allocated and before paging
 * starts.
 */
package com.fenlavan.app.healthy.activity.store;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.fenlavan.app.healthy.BaseActivity;
import com.fenlavan.app.healthy.R;
import com.fenlavan.app.healthy.activity.information.ContentListActivity;
import com.fenlavan.app.healthy.activity.promo.PromoListActivity;
import com.fenlavan.app.healthy.callback.RequestCallBack;
import com.fenlavan.app.healthy.entity.Product;
import com.fenlavan.app.healthy.entity.ShopInfo;
import com.fenlavan.app.healthy.util.AppUtil;
import com.fenlavan.app.healthy.util.HttpUtil;
import com.fenlavan.app.healthy.util.ImageUtil;
import com.fenlavan.app.healthy.util.Utils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.common.util.DensityUtil;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_shop)
public class ShopInfoActivity extends BaseActivity {

	/**
	 * Stays empty when the intent carries no extras; otherwise it is read from the extras and sent
	 * as-is to both requests.
	 */
	private String store_id = "";

	@ViewInject(R.id.shopViewpager)
	ViewPager shopViewpager;
	@ViewInject(R.id.indicateLayout)
	LinearLayout indicateLayout;
	@ViewInject(R.id.foretasteLayout)
	LinearLayout foretasteLayout;
	@ViewInject(R.id.promoLayout)
	LinearLayout promoLayout;
	@ViewInject(R.id.productLayout)
	LinearLayout productLayout;
	@ViewInject(R.id.contentLayout)
	LinearLayout contentLayout;
	@ViewInject(R.id.shopNameTV)
	TextView shopNameTV;
	@ViewInject(R.id.shopInfoTV)
	TextView shopInfoTV;
	@ViewInject(R.id.phoneIV)
	ImageView phoneIV;
	@ViewInject(R.id.productListLayout)
	LinearLayout productListLayout;
	@ViewInject(R.id.default_image)
	ImageView default_image;

	/**
	 * Assigned from the detail response before any click listener is attached, so every listener
	 * reads the parsed store when tapped.
	 */
	ShopInfo shopInfo;
	MyViewPagerAdapter adapter;

	/**
	 * Both arrays are sized to the number of image URLs and stay null when the store has no
	 * images; the page listener walks indicateViews by index.
	 */
	ImageView[] indicateViews = null;
	ImageView[] adImageViews = null;
	ProgressDialog progressDialog;

	@Override
	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		initStatusBar(this, R.color.white, true);
		initHeader("门店详情", false);

		// The saved-state bundle is replaced by the intent extras, so the extras alone pick the
		// store, with "content_param" used when "store_id" is empty.
		bundle = getIntent().getExtras();
		if (bundle != null) {
			store_id = bundle.getString("store_id");
			if (Utils.isNull(store_id)) {
				store_id = bundle.getString("content_param");
			}
		}
		initView();
		getShopData();
	}

	private void initView() {

	}

	public void getShopData() {

		// The dialog stays up for the whole detail request and is dismissed in onFinished, not in
		// onSuccess.
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage("加载数据中……");
		progressDialog.setIndeterminate(true);
		progressDialog.show();

		Map<String, String> params = new HashMap<String, String>();
		params.put("store_id", store_id);

		HttpUtil.callService(ShopInfoActivity.this, "getStoreDetailById",
				params, new RequestCallBack() {
					public void onSuccess(String result) {
						super.onSuccess(result);
						// A failed result check leaves the carousel and labels untouched and only
						// shows the "store not found" toast.
						if (HttpUtil.checkResult(mContext, result)) {
							JSONObject json = JSON.parseObject(result);
							// The response's "out" field holds the store object; if it parses to
							// null, nothing below runs and no products are requested.
							shopInfo = JSON.parseObject(json.getString("out"),
									ShopInfo.class);
							if (shopInfo != null) {
								String images = shopInfo.getStore_images();
								if (!Utils.isNull(images)) {
									// One page per URL: "a.jpg;b.jpg;c.jpg" gives three pages and
									// three dots, and String.split drops trailing empty parts, so
									// "a.jpg;b.jpg;" gives two.
									String[] imageArr = images.split(";");
									indicateViews = new ImageView[imageArr.length];
									adImageViews = new ImageView[imageArr.length];
									for (int j = 0; j < imageArr.length; j++) {
										ImageView adImg = new ImageView(
												mContext);
										adImg.setLayoutParams(new LinearLayout.LayoutParams(
												LinearLayout.LayoutParams.MATCH_PARENT,
												LinearLayout.LayoutParams.MATCH_PARENT));
										adImg.setScaleType(ImageView.ScaleType.CENTER_CROP);
										// Placeholder only; the real image is loaded by the
										// adapter when the page is instantiated.
										adImg.setImageResource(R.drawable.default_image);
										adImageViews[j] = adImg;
									}
									// Dots are created before the adapter is set, so the page
									// listener never sees null entries.
									initIndicate();
									adapter = new MyViewPagerAdapter(
											adImageViews, imageArr);
									shopViewpager.setAdapter(adapter);
									shopViewpager.setCurrentItem(0);
									shopViewpager
											.addOnPageChangeListener(new MyOnPageChangeListener());
									shopViewpager.setVisibility(View.VISIBLE);
									indicateLayout.setVisibility(View.VISIBLE);
									default_image.setVisibility(View.GONE);
								} else {
									// With no image string, a single default image replaces the
									// carousel and its dots.
									default_image.setVisibility(View.VISIBLE);
									shopViewpager.setVisibility(View.GONE);
									indicateLayout.setVisibility(View.GONE);
								}

								shopNameTV.setText(shopInfo.getStore_name());
								shopInfoTV.setText("地址："
										+ shopInfo.getStore_addr());
								phoneIV.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										AppUtil.callDial(mContext,
												shopInfo.getStore_phone());
									}
								});

								promoLayout.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										Intent intent = new Intent();
										intent.setClass(mContext,
												PromoListActivity.class);
										Bundle bundle = new Bundle();
										bundle.putString("store_id",
												shopInfo.getStore_id());
										intent.putExtras(bundle);
										startActivity(intent);
									}
								});
								// Opens the same promo list as the promo entry, narrowed by a
								// fixed type id as well as the store id.
								foretasteLayout
										.setOnClickListener(new View.OnClickListener() {

											@Override
											public void onClick(View v) {
												Intent intent = new Intent();
												intent.setClass(mContext,
														PromoListActivity.class);
												Bundle bundle = new Bundle();
												bundle.putString("type_id",
														"28426d9e560a11e68ccc0894ef02eb18");
												bundle.putString("store_id",
														shopInfo.getStore_id());
												intent.putExtras(bundle);
												startActivity(intent);
											}
										});
								productLayout
										.setOnClickListener(new View.OnClickListener() {
											@Override
											public void onClick(View v) {
												Intent intent = new Intent();
												intent.setClass(mContext,
														ProductStoreActivity.class);
												Bundle bundle = new Bundle();
												bundle.putString("store_id",
														shopInfo.getStore_id());
												intent.putExtras(bundle);
												startActivity(intent);
											}
										});
								contentLayout
										.setOnClickListener(new View.OnClickListener() {
											@Override
											public void onClick(View v) {
												Intent intent = new Intent();
												intent.setClass(mContext,
														ContentListActivity.class);
												Bundle bundle = new Bundle();
												bundle.putString("store_id",
														shopInfo.getStore_id());
												// The content list is the only screen that also
												// receives the store's admin id.
												bundle.putString("admin_id", shopInfo.getAdmin_id());
												intent.putExtras(bundle);
												startActivity(intent);
											}
										});

								// Products are requested only once the store has parsed, so a
								// failed detail call leaves the product list empty.
								getProductList();
							}
						} else {
							Toast.makeText(mContext, "门店不存在",
									Toast.LENGTH_LONG).show();
						}
					}

					@Override
					public void onFinished() {
						super.onFinished();
						// onFinished runs after success or failure, so the dialog closes either
						// way; the null check covers a finish before the dialog was created.
						if (progressDialog != null && progressDialog.isShowing()) {
							progressDialog.dismiss();
						}
					}
				});
	}

	/**
	 * Builds one 15dp square dot per page and appends it to indicateLayout, marking only the first
	 * as focused to match setCurrentItem(0); the padding is in raw pixels, not dp.
	 */
	private void initIndicate() {
		for (int i = 0; i < indicateViews.length; i++) {
			ImageView imageView = new ImageView(ShopInfoActivity.this);
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
					DensityUtil.dip2px(15), DensityUtil.dip2px(15));
			imageView.setLayoutParams(layoutParams);
			imageView.setPadding(5, 5, 15, 5);
			indicateViews[i] = imageView;

			if (i == 0) {
				indicateViews[i].setImageResource(R.drawable.indicate_focus);
			} else {
				indicateViews[i].setImageResource(R.drawable.indicate);
			}
			indicateLayout.addView(indicateViews[i]);
		}
	}
	
	/**
	 * Uses the intent's store_id rather than the parsed store's id, and always asks for the first
	 * ten rows with no further paging.
	 */
	public void getProductList() {

		Map<String, String> params = new HashMap<String, String>();
		params.put("store_id", store_id);
		params.put("start_index", "0");
		params.put("rows", "10");

		HttpUtil.callService(ShopInfoActivity.this, "getSKUInfosByProductName",
				params, new RequestCallBack() {
					public void onSuccess(String result) {
						super.onSuccess(result);
						if (HttpUtil.checkResult(mContext, result)) {
							JSONObject json = JSON.parseObject(result);
							List<Product> productList = JSON.parseArray(
									json.getString("out"), Product.class);
							// A null or empty list leaves productListLayout as it was.
							if (productList != null && productList.size() > 0) {
								genProductView(productList);
							}
						}
					}
				});
	}
	
	/**
	 * Inflates one item_product row per product, fills it and appends it to productListLayout in
	 * list order.
	 */
	private void genProductView(List<Product> productList){
		
		for(int i=0;i<productList.size();i++){
			final Product product = productList.get(i);
			View view = LayoutInflater.from(mContext).inflate(
					R.layout.item_product, null);

			RelativeLayout itemLayout = (RelativeLayout) view
					.findViewById(R.id.itemLayout);
			ImageView productIconIV = (ImageView) view
					.findViewById(R.id.productIconIV);
			TextView productNameTV = (TextView) view
					.findViewById(R.id.productNameTV);
			TextView salePriceTV = (TextView) view
					.findViewById(R.id.salePriceTV);
			TextView priceTV = (TextView) view.findViewById(R.id.priceTV);
			TextView saleNumTV = (TextView) view.findViewById(R.id.saleNumTV);

			ImageUtil.display(productIconIV, product.getProduct_icon(),
					ImageView.ScaleType.FIT_XY, R.drawable.default_image);
			double discount_price = product.getDiscount_price();
			double price = product.getPrice();
			// A positive discount price is shown as the sale price with the original struck
			// through: discount 8.0 and price 10.0 show "￥8.0" and a struck "￥10.0"; otherwise the
			// price alone is shown and the second label is hidden but keeps its space.
			if (discount_price > 0) {
				salePriceTV.setText("￥" + discount_price);
				priceTV.setText("￥" + price);
				priceTV.getPaint().setFlags(priceTV.getPaint().getFlags()
						| Paint.STRIKE_THRU_TEXT_FLAG);// 中划线
			} else {
				salePriceTV.setText("￥" + price);
				priceTV.setVisibility(View.INVISIBLE);
			}
			// Product and SKU names are joined with a single space.
			productNameTV.setText(product.getProduct_name() + " "
					+ product.getSku_name());
			saleNumTV.setText("已售" + product.getSale_num() + "件");
			productListLayout.addView(view);
			
			itemLayout.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Bundle bundle = new Bundle();
					bundle.putString("sku_id", product.getSku_id());
					// Each row opens the product screen for its own SKU, captured in the final
					// product variable.
					switchActivity(ProductActivity.class, bundle, false);
				}
			});
		}
	}

	/**
	 * Pages are the ImageViews prebuilt by the detail callback; the URL array runs parallel to
	 * them by index.
	 */
	public class MyViewPagerAdapter extends PagerAdapter {

		private ImageView[] adImageViews;
		private String[] mList;

		public MyViewPagerAdapter(ImageView[] listViews, String[] list) {
			adImageViews = listViews;
			mList = list;
		}

		/**
		 * 删除指定位置的项
		 */
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {

			container.removeView(adImageViews[position]);
		}

		/**
		 * 初始化指定位置的项
		 */
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Returns the same prebuilt view for a position each time, so removal in destroyItem
			// and identity in isViewFromObject both work on that view.
			ImageView imageView = adImageViews[position];
			container.addView(imageView, 0);
			// The URL lookup is guarded because the page count comes from the view array, not the
			// URL array.
			if (mList != null && position < mList.length) {
				String image_url = mList[position];
				ImageUtil.display(imageView, image_url, ImageView.ScaleType.CENTER_CROP);
			}
			return imageView;
		}

		@Override
		public int getCount() {
			return adImageViews.length;
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		/**
		 * Counts how many upcoming getItemPosition calls should report POSITION_NONE after a data
		 * change.
		 */
		private int mChildCount = 0;

		@Override
		public void notifyDataSetChanged() {
			// Records the current page count before the base class asks for item positions.
			mChildCount = getCount();
			super.notifyDataSetChanged();
		}

		@Override
		public int getItemPosition(Object object) {
			// After notifyDataSetChanged with three pages, the next three calls return
			// POSITION_NONE so the pager drops and re-creates each page; later calls fall back to
			// the default.
			if (mChildCount > 0) {
				mChildCount--;
				return POSITION_NONE;
			}
			return super.getItemPosition(object);
		}

	}

	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int state) {
		}

		@Override
		public void onPageScrolled(int pIndex, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int pIndex) {
			for (int i = 0; i < indicateViews.length; i++) {
				indicateViews[pIndex].setImageResource(R.drawable.indicate_focus);
				if (pIndex != i) {
					indicateViews[i].setImageResource(R.drawable.indicate);
				}
			}
		}
	}
}
