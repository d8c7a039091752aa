/*
 * Shows the signed-in user's own posts as a paged list that loads 10 at a time. Pull-to-refresh
 * and load-more on the XRecyclerView both go through loadNewPost. It sends the stored user_id and
 * an offset to the getMyPostList service, then fills newPostList, which the adapter shares;
 * start_index carries the offset between calls. When the list is empty the recycler shows
 * res_text, set to a no-posts or load-failure message, and tapping it starts a new refresh. A
 * user-change broadcast, and becoming visible while resumed, also start a refresh.
 */
package com.fenlavan.app.healthy.activity.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.jcodecraeer.xrecyclerview.ProgressStyle;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.fenlavan.app.healthy.R;
import com.fenlavan.app.healthy.adapter.PostRecyclerViewAdapter;
import com.fenlavan.app.healthy.callback.RequestCallBack;
import com.fenlavan.app.healthy.entity.Post;
import com.fenlavan.app.healthy.util.HttpUtil;
import com.fenlavan.app.healthy.util.Utils;
import com.fenlavan.app.healthy.view.loading.LoadingView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 我的发布
 * 
 *
 */
@ContentView(R.layout.fragment_collect)
public class MyPostFragment extends BaseFragment {
	@ViewInject(R.id.collectRecyclerView)
	private XRecyclerView collectRecyclerView;
	/**
	 * Built over newPostList itself, so any change to that list only needs notifyDataSetChanged to
	 * appear on screen.
	 */
	private PostRecyclerViewAdapter newAdapter;
	private List<Post> newPostList;

	@ViewInject(R.id.loadView)
	private LoadingView loadView;

	@ViewInject(R.id.res_text)
	private TextView res_text;
	
	/**
	 * Last value passed to setUserVisibleHint.
	 */
	private boolean isVisible;
	/**
	 * Offset of the next page to request: reset to 0 when a refresh's reply clears the list and
	 * advanced by the number of posts received. For example, two full pages of 10 leave it at 20.
	 */
	private int start_index = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = super.onCreateView(inflater, container, savedInstanceState);
		// Reloads the list when the user changes; this registration is paired with the unregister
		// call in onDestroy.
		mActivity.registerReceiver(mUserStateBroadcast,new IntentFilter("com.fenlavan.userchange"));
		initView();
		return view;
	}

	private void initView() {
		newPostList = new ArrayList<Post>();
		LinearLayoutManager layoutManager= new LinearLayoutManager(mActivity);
		layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		collectRecyclerView.setLayoutManager(layoutManager);
		collectRecyclerView.setRefreshProgressStyle(ProgressStyle.BallSpinFadeLoader);
		collectRecyclerView.setLoadingMoreProgressStyle(7);
		collectRecyclerView.setArrowImageView(R.drawable.arrow_downgrey);
		// Both gestures share loadNewPost; the flag decides whether the offset restarts at 0 and
		// which progress indicator is ended afterwards.
		collectRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
			@Override
			public void onRefresh() {
				loadNewPost(true);
			}

			@Override
			public void onLoadMore() {
				loadNewPost(false);
			}
		});

		newAdapter = new PostRecyclerViewAdapter(mActivity, newPostList,collectRecyclerView);
		collectRecyclerView.setAdapter(newAdapter);
		
		// Comes after setLoadingListener because starting a refresh this way calls onRefresh,
		// which makes the first request.
		collectRecyclerView.setRefreshing(true);
		res_text.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tapping the empty or error text starts a new refresh and swaps the list back in
				// for the text.
				collectRecyclerView.setRefreshing(true);
				collectRecyclerView.setVisibility(View.VISIBLE);
				res_text.setVisibility(View.GONE);
			}
		});
		
		res_text.setText(Html.fromHtml("没有发布的帖子<br><font color=\"#e25657\">点击刷新</font>"));
		// res_text is shown in place of the list while the adapter has no items.
		collectRecyclerView.setEmptyView(res_text);
	}

	/**
	 * 加载我发布的帖子
	 * 
	 * @return void
	 */
	private void loadNewPost(final boolean isRefresh) {
		String user_id = mLocalStorage.getString("user_id", "");
		
		Map<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("user_id", user_id);
		// A refresh always asks from offset 0, a load-more from start_index; the page size is
		// fixed at 10.
		paramMap.put("start_index", String.valueOf(isRefresh ? 0 : start_index));
		paramMap.put("rows", String.valueOf(10));
		HttpUtil.callService(mActivity, "getMyPostList",paramMap, new RequestCallBack() {

			@Override
			public void onSuccess(String result) {
				super.onSuccess(result);

				if (HttpUtil.checkResult(mActivity, result)) {
					// The list is cleared only after a reply passes the check, so a refresh that
					// fails the check keeps the old posts on screen.
					if (isRefresh) {
						newPostList.clear();
						start_index = 0;
					}

					// 处理返回
					String outString = JSON.parseObject(result).getString(
							"out");
					// A refresh with no "out" leaves the cleared list empty, so the no-posts text
					// appears; a load-more with no "out" changes nothing.
					if (isRefresh && Utils.isNull(outString)) {
						res_text.setText(Html.fromHtml("没有发布帖子<br><font color=\"#e25657\">点击刷新</font>"));
						newAdapter.notifyDataSetChanged();
						return;
					}
					if (Utils.isNull(outString))
						return;

					List<Post> list = JSON.parseArray(outString, Post.class);

					if (list.size() > 0) {
						newPostList.addAll(list);
						// A page shorter than 10 marks the end: for example, 7 posts after an
						// offset of 20 stop further load-more and leave start_index at 27.
						if (list.size() < 10)
							collectRecyclerView.setNoMore(true);
					} else {
						if (isRefresh) {
							res_text.setText(Html.fromHtml("没有发布的帖子<br><font color=\"#e25657\">点击刷新</font>"));
							newAdapter.notifyDataSetChanged();
						}
					}
					start_index = start_index + list.size();
					if (newAdapter != null) {
						newAdapter.notifyDataSetChanged();
					}
					
				}else{
					res_text.setText(Html.fromHtml("没有发布的帖子<br><font color=\"#e25657\">点击刷新</font>"));
					newAdapter.notifyDataSetChanged();
				}

			}

			@Override
			public void onFinished() {
				super.onFinished();

				// Ends the indicator this request started, chosen by the same flag that chose the
				// offset.
				if (isRefresh) {
					collectRecyclerView.refreshComplete();
				} else {
					collectRecyclerView.loadMoreComplete();
				}
				loadView.setVisibility(View.GONE);
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				super.onError(ex, isOnCallback);
				
				// A failed request keeps the current items, so the failure text is only visible
				// when the list is empty.
				loadView.setVisibility(View.GONE);
				String errorMsg = "非常抱歉，数据加载失败<br><font color=\"#e25657\">点击刷新</font>";
				res_text.setText(Html.fromHtml(errorMsg));
				if (newAdapter != null) {
					newAdapter.notifyDataSetChanged();
				}
			}

		});
	}
	
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);

		this.isVisible = isVisibleToUser;
		if (!isVisible && isResumed()) {
			return;
		}

		// Reloads from the first page whenever the fragment becomes visible while resumed; a hint
		// that arrives before resume loads nothing here.
		if (isVisible && isResumed()) {
			loadNewPost(true);
		}

	}
	
	private BroadcastReceiver mUserStateBroadcast = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			boolean userState = intent.getBooleanExtra("userState", false);
			// The view may not exist yet when a broadcast arrives, hence the null check before
			// starting a refresh for the current stored user.
			if (collectRecyclerView != null) {
				collectRecyclerView.setRefreshing(true);
			}
		}
	};
	
	@Override
	public void onDestroy() {
		super.onDestroy();

		mActivity.unregisterReceiver(mUserStateBroadcast);
	}
}
