/*
 * Lists nearby stores in an XRecyclerView with pull-to-refresh and load-more, both handled by
 * getShopList, which sends the saved latitude and longitude with a row offset and a page size of
 * ten. Refresh asks for offset 0 and load-more asks for start_index, the number of rows loaded so
 * far; each successful page is appended to shopList, which the adapter displays, and the offset
 * moves past it. Whenever a request yields no rows or fails, the empty view gets a tap-to-refresh
 * message, and tapping it starts another refresh.
 */
package com.fenlavan.app.healthy.activity.store;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.jcodecraeer.xrecyclerview.ProgressStyle;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.fenlavan.app.healthy.BaseActivity;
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

@ContentView(R.layout.activity_shoplist)
public class ShopListActivity extends BaseActivity {

	@ViewInject(R.id.shopRecyclerView)
	private XRecyclerView shopRecyclerView;
	private ShopRecyclerViewAdapter adapter;
	
	// 没有内容显示
	@ViewInject(R.id.res_text)
	private TextView res_text;
	private List<ShopInfo> shopList;
	/**
	 * Offset of the next page: after a refresh returns 10 rows it is 10, and a load-more returning
	 * 4 rows moves it to 14.
	 */
	private int start_index = 0;

	@Override
	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		initStatusBar(this, R.color.white, true);
		initHeader("门店列表",false);
		initView();
	}

	private void initView() {
		shopList = new ArrayList<ShopInfo>();
		LinearLayoutManager layoutManager = new LinearLayoutManager(this);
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
		adapter = new ShopRecyclerViewAdapter(this, shopList);
		shopRecyclerView.setAdapter(adapter);
		// Starts the first load through the listener's onRefresh, since onCreate makes no request
		// itself.
		shopRecyclerView.setRefreshing(true);
		
		// res_text is shown by the list when the adapter has no rows, which is why each empty case
		// below notifies the adapter.
		shopRecyclerView.setEmptyView(res_text);
		res_text.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				shopRecyclerView.setRefreshing(true);
			}
		});
	}

	/**
	 * 获取门店列表
	 * 
	 * @param isRefresh
	 *            是否清空重置
	 */
	private void getShopList(final boolean isRefresh) {
		Map<String, String> params = new HashMap<String, String>();
		// Coordinates come from local storage as strings and are sent empty when none were saved.
		String latitude = mLocalStorage.getString("bd_latitude",
				"");
		String longitude = mLocalStorage.getString("bd_longitude",
				"");
		params.put("latitude", latitude);
		params.put("longitude", longitude);
		// A refresh ignores the current offset; start_index is reset only when that refresh
		// returns rows.
		params.put("start_index", String.valueOf(isRefresh ? 0 : start_index));
		params.put("rows", "10");
		HttpUtil.callService(mContext, "getAroundStores", params,
				new RequestCallBack() {
					@Override
					public void onSuccess(String result) {
						super.onSuccess(result);
						if (HttpUtil.checkResult(mContext, result)) {
							JSONObject json = JSON.parseObject(result);
							String outString = json.getString("out");
							// An empty "out" keeps the current rows and only refreshes the
							// empty-view message.
							if(Utils.isNull(outString)){
								res_text.setText(Html.fromHtml("没有发现门店<br><font color=\"#e25657\">点击刷新</font>"));
								adapter.notifyDataSetChanged();
							}else{
								List<ShopInfo> list = JSON.parseArray(outString, ShopInfo.class);
								if (list.size() > 0) {
									if (isRefresh) {
										// The list is cleared only when a refresh actually returns
										// rows, so an empty or failed refresh keeps the old rows
										// on screen and the offset after them.
										shopList.clear();
										start_index = 0;
									}
									if (list.size() > 0) {
										shopList.addAll(list);
									} else {
										if (isRefresh) {
											res_text.setText(Html.fromHtml("没有发现门店<br><font color=\"#e25657\">点击刷新</font>"));
											adapter.notifyDataSetChanged();
										}
									}
									// Advances by the rows just received, so the next load-more
									// starts after them.
									start_index += list.size();
									if (adapter != null) {
										adapter.notifyDataSetChanged();
									}
								}else{
									res_text.setText(Html.fromHtml("没有发现门店<br><font color=\"#e25657\">点击刷新</font>"));
									adapter.notifyDataSetChanged();
								}
							}
						}else{
							res_text.setText(Html.fromHtml("没有发现门店<br><font color=\"#e25657\">点击刷新</font>"));
							adapter.notifyDataSetChanged();
						}
					}

					@Override
					public void onFinished() {
						super.onFinished();
						// Ends whichever indicator started this request, after success or failure.
						if (isRefresh) {
							shopRecyclerView.refreshComplete();
						} else {
							shopRecyclerView.loadMoreComplete();
						}
					}

					@Override
					public void onError(Throwable ex, boolean isOnCallback) {
						super.onError(ex, isOnCallback);
						// Network or parse errors show the same tap-to-refresh message as an empty
						// result.
						res_text.setText(Html.fromHtml("没有发现门店<br><font color=\"#e25657\">点击刷新</font>"));
						adapter.notifyDataSetChanged();
					}
				});
	}
}
