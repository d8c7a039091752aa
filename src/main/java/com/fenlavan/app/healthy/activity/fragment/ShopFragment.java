/*
 * Lists stores near the stored map position in pages of 10. Pull-to-refresh and load-more both
 * call getShopList. It sends the stored bd_latitude and bd_longitude with an offset to the
 * getAroundStores service and fills shopList, which the adapter shares; start_index keeps the
 * offset between calls. Each onResume compares the stored bd_city with the city last seen and
 * starts a refresh on a change. When the list is empty the recycler shows res_text with a
 * no-stores message, and tapping it refreshes again.
 */
package com.fenlavan.app.healthy.activity.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.jcodecraeer.xrecyclerview.ProgressStyle;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.fenlavan.app.healthy.R;
import com.fenlavan.app.healthy.adapter.ShopRecyclerViewAdapter;
import com.fenlavan.app.healthy.callback.RequestCallBack;
import com.fenlavan.app.healthy.entity.ShopInfo;
import com.fenlavan.app.healthy.util.HttpUtil;
import com.fenlavan.app.healthy.util.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 周边门店界面
 *
 */
@ContentView(R.layout.fragment_shop)
public class ShopFragment extends BaseFragment{
	@ViewInject(R.id.shopRecyclerView)
	XRecyclerView shopRecyclerView;
	@ViewInject(R.id.res_text)
	TextView res_text;
	List<ShopInfo> shopList;
	ShopRecyclerViewAdapter adapter;

	/**
	 * Offset for the next load-more; reset to 0 on each checked refresh reply and raised by the
	 * count received, so pages of 10 then 4 give 14.
	 */
	int start_index = 0;
	/**
	 * City last seen, compared in onResume to detect a switch to another city.
	 */
	String city = "";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Read before any view exists, so the first onResume sees no change and starts no second
		// refresh next to the one from initView.
		city = mLocalStorage.getString("bd_city", "");
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = super.onCreateView(inflater, container, savedInstanceState);
		initHeader(view, "周边门店", false);
		initView();
		return view;
	}

	private void initView() {
		shopList = new ArrayList<ShopInfo>();
		LinearLayoutManager layoutManager= new LinearLayoutManager(mActivity);
		layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		shopRecyclerView.setLayoutManager(layoutManager);
		shopRecyclerView.setRefreshProgressStyle(ProgressStyle.BallSpinFadeLoader);
		shopRecyclerView.setLoadingMoreProgressStyle(7);
		shopRecyclerView.setArrowImageView(R.drawable.arrow_downgrey);
		shopRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
			@Override
			public void onRefresh() {
				getShopList(true);
			}

			@Override
			public void onLoadMore() {
				getShopList(false);
			}
		});
		
		adapter = new ShopRecyclerViewAdapter(mActivity, shopList);
		shopRecyclerView.setAdapter(adapter);
		// Comes after setLoadingListener because starting a refresh this way calls onRefresh,
		// which makes the first request.
		shopRecyclerView.setRefreshing(true);
		
		// res_text appears in place of the list while shopList is empty.
		shopRecyclerView.setEmptyView(res_text);
		res_text.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				shopRecyclerView.setRefreshing(true);
			}
		});
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		Log.i("ShopFragment", "city===" + city);
		Log.i("ShopFragment", "新city===" + mLocalStorage.getString("bd_city", ""));
		
		//地图切换到其他地市，刷新数据
		if(!city.equals(mLocalStorage.getString("bd_city", ""))){
			// Compares against the city last seen, captured in onCreate and on each switch.
			city = mLocalStorage.getString("bd_city", "");
			// Reloads from offset 0 using the coordinates now in storage.
			shopRecyclerView.setRefreshing(true);
		}
	}

	/**
	 * 获取门店记录
	 * 
	 * @param isRefresh
	 * @return void
	 */
	private void getShopList(final boolean isRefresh){
		Map<String, String> params = new HashMap<String, String>();
		String latitude = mLocalStorage.getString("bd_latitude", "");		
		String longitude = mLocalStorage.getString("bd_longitude", "");		
		params.put("latitude", latitude);
		params.put("longitude", longitude);

		// A refresh always asks from 0, a load-more from start_index.
		params.put("start_index", String.valueOf(isRefresh ? 0 : start_index));
		params.put("rows", "10");
		HttpUtil.callService(mActivity, "getAroundStores",params, new RequestCallBack() {

			@Override
			public void onSuccess(String result) {
				super.onSuccess(result);

				if (HttpUtil.checkResult(mActivity, result)) {
					// A refresh clears the list once the response passes the check, so an empty
					// refresh shows the empty text.
					if (isRefresh) {
						shopList.clear();
						start_index = 0;
					}

					// 处理返回
					String outString = JSON.parseObject(result).getString(
							"out");

					// An empty "out" only updates the empty text.
					if (Utils.isNull(outString)){
						//没有返回商家信息
						res_text.setText(Html.fromHtml("没有发现门店<br><font color=\"#e25657\">点击刷新</font>"));
						adapter.notifyDataSetChanged();
						return;
					}else{
						List<ShopInfo> list = JSON.parseArray(outString, ShopInfo.class);

						// Received stores are appended and start_index grows by their count.
						if (list.size() > 0) {
							if (list.size() > 0)
								shopList.addAll(list);
							else{
								if (isRefresh) {
									res_text.setText(Html.fromHtml("没有发现门店<br><font color=\"#e25657\">点击刷新</font>"));
									adapter.notifyDataSetChanged();
								}
							}
							start_index = start_index + list.size();
							
							if (adapter != null) {
								adapter.notifyDataSetChanged();
							}
						} else {
							// An empty load-more page leaves the list and start_index unchanged.
							res_text.setText(Html.fromHtml("没有发现门店<br><font color=\"#e25657\">点击刷新</font>"));
							adapter.notifyDataSetChanged();
						}

					}
					
				}else{
					// A reply that fails the check keeps the current stores; the message shows
					// only if the list is empty.
					res_text.setText(Html.fromHtml("没有发现门店<br><font color=\"#e25657\">点击刷新</font>"));
					adapter.notifyDataSetChanged();
				}

			}

			@Override
			public void onFinished() {
				super.onFinished();

				// Ends the indicator matching this request, chosen by the same flag that chose the
				// offset.
				if (isRefresh) {
					shopRecyclerView.refreshComplete();
				} else {
					shopRecyclerView.loadMoreComplete();
				}

			}
			
			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				super.onError(ex, isOnCallback);
				
				// Errors only set the no-stores text; the list keeps its items, so the text
				// appears only when it is empty.
				res_text.setText(Html.fromHtml("没有发现门店<br><font color=\"#e25657\">点击刷新</font>"));
				adapter.notifyDataSetChanged();
			}

		});
	}
	
}
