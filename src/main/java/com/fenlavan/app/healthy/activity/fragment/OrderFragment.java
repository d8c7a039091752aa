/*
 * Presents order shortcuts plus promotion and notice entries, and sends each tap to another
 * screen. All eight clickable views use this fragment as their listener, wired in initView, and
 * onClick picks the target by view id. Every case first reads user_id from local storage: an empty
 * value opens the login screen instead. Otherwise the target activity opens; order entries pass a
 * bundle with a title, a show_type and, for the filtered lists, a status string.
 */
package com.fenlavan.app.healthy.activity.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenlavan.app.healthy.R;
import com.fenlavan.app.healthy.activity.LoginActivity;
import com.fenlavan.app.healthy.activity.common.NoticeListActivity;
import com.fenlavan.app.healthy.activity.promo.MyPromoActivity;
import com.fenlavan.app.healthy.activity.store.OrderListActivity;
import com.fenlavan.app.healthy.util.Utils;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 我的订单界面
 *
 */
@ContentView(R.layout.fragment_order)
public class OrderFragment extends BaseFragment implements View.OnClickListener{
	/** 促销 */
	@ViewInject(R.id.promoLayout)
	private RelativeLayout promoLayout;
	/** 通知 */
	@ViewInject(R.id.noticeLayout)
	private RelativeLayout noticeLayout;
	@ViewInject(R.id.allOrderImage)
	private ImageView allOrderImage;
	@ViewInject(R.id.allOrderText)
	private TextView allOrderText;
	@ViewInject(R.id.allOrderBtn)
	private ImageView allOrderBtn;
	@ViewInject(R.id.receiveOrderImage)
	private ImageView receiveOrderImage;
	@ViewInject(R.id.payOrderImage)
	private ImageView payOrderImage;
	@ViewInject(R.id.commentOrderImage)
	private ImageView commentOrderImage;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = super.onCreateView(inflater, container, savedInstanceState);
		initView();
		return view;
	}

	/**
	 * These view ids must match the cases in onClick; a view left out here never reaches them.
	 */
	private void initView() {
		allOrderImage.setOnClickListener(this);
		allOrderText.setOnClickListener(this);
		allOrderBtn.setOnClickListener(this);
		receiveOrderImage.setOnClickListener(this);
		payOrderImage.setOnClickListener(this);
		commentOrderImage.setOnClickListener(this);
		noticeLayout.setOnClickListener(this);
		promoLayout.setOnClickListener(this);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onClick(View v) {
		// A fresh bundle per click, filled only by the order cases before being handed to
		// OrderListActivity.
		Bundle bundle = new Bundle();
		switch (v.getId()) {
			case R.id.promoLayout://促销
				if (Utils.isNull(mLocalStorage.getString("user_id", ""))) {
					switchActivity(LoginActivity.class);
				}else{
					switchActivity(MyPromoActivity.class);
				}
				break;
			// The image, text and button of the all-orders row open the same unfiltered list:
			// show_type 0 and no status.
			case R.id.allOrderText:
			case R.id.allOrderBtn:
			case R.id.allOrderImage:
				if (Utils.isNull(mLocalStorage.getString("user_id", ""))) {
					switchActivity(LoginActivity.class);
				}else{
					bundle.putString("title", "全部订单");
					bundle.putInt("show_type", 0);
					switchActivity(OrderListActivity.class, bundle);
				}
				break;
			// Each filtered list pairs a show_type of 1, 2 or 3 with its own status, passed as a
			// string.
			case R.id.payOrderImage:
				if (Utils.isNull(mLocalStorage.getString("user_id", ""))) {
					switchActivity(LoginActivity.class);
				}else{
					bundle.putString("title", "待付款订单");
					bundle.putInt("show_type", 1);
					bundle.putString("status", "10");
					switchActivity(OrderListActivity.class, bundle);
				}
				break;
			case R.id.receiveOrderImage:
				if (Utils.isNull(mLocalStorage.getString("user_id", ""))) {
					switchActivity(LoginActivity.class);
				}else{
					bundle.putString("title", "待收货订单");
					bundle.putInt("show_type", 2);
					bundle.putString("status", "12");
					switchActivity(OrderListActivity.class, bundle);
				}
				break;
			case R.id.commentOrderImage:
				if (Utils.isNull(mLocalStorage.getString("user_id", ""))) {
					switchActivity(LoginActivity.class);
				}else{
					bundle.putString("title", "待评论订单");
					bundle.putInt("show_type", 3);
					bundle.putString("status", "13");
					switchActivity(OrderListActivity.class, bundle);
				}
				break;
			case R.id.noticeLayout://我的通知
				if (Utils.isNull(mLocalStorage.getString("user_id", ""))) {
					switchActivity(LoginActivity.class);
				}else{
					switchActivity(NoticeListActivity.class);
				}
				break;
			// Clicks from any other view do nothing.
			default:
				break;
		}
	}

}
