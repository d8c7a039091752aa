/*
 * Shows the full list of health tests, fetched from the getTestInfoAll service. onCreateView sets
 * up the RecyclerView and its adapter over healthyTestList, then initData requests the list with
 * no parameters. A reply replaces the list contents and refreshes the adapter. There is no paging
 * or pull-to-refresh; the data is requested again only when the view is created again.
 */
package com.fenlavan.app.healthy.activity.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSON;
import com.fenlavan.app.healthy.R;
import com.fenlavan.app.healthy.adapter.HealthyTestRecyclerViewAdapter;
import com.fenlavan.app.healthy.callback.RequestCallBack;
import com.fenlavan.app.healthy.entity.HealthyTest;
import com.fenlavan.app.healthy.util.HttpUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 知健康 页面
 *
 */
@ContentView(R.layout.fragment_test)
public class TestFragment extends BaseFragment implements View.OnClickListener{

    /** 知健康问题单列表 */
    @ViewInject(R.id.testRecyclerView)
	private RecyclerView testRecyclerView;
    /**
     * Created with the fragment and handed to the adapter, so clearing and refilling this same
     * list in onSuccess is what the adapter shows.
     */
    private List<HealthyTest> healthyTestList = new ArrayList<>();
    private HealthyTestRecyclerViewAdapter healthyTestRecyclerViewAdapter;
    private OnRefreshListener onRefreshListener;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = super.onCreateView(inflater, container, savedInstanceState);
		// initView must run first so the adapter exists by the time the reply's callback notifies
		// it.
		initView();
		initData();
		return view;
	}

	private void initData() {
		HttpUtil.callService(mActivity, "getTestInfoAll", new HashMap<String, String>(), new RequestCallBack() {
			@Override
			public void onSuccess(String result) {
				super.onSuccess(result);
				healthyTestList.clear();
				// The whole "out" array replaces the old items in one step.
				healthyTestList.addAll(JSON.parseArray(JSON.parseObject(result).getString("out"), HealthyTest.class));
				healthyTestRecyclerViewAdapter.notifyDataSetChanged();
			}
		});
	}

	private void initView() {

		LinearLayoutManager layoutManager = new LinearLayoutManager(mActivity);
		layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		testRecyclerView.setLayoutManager(layoutManager);
		healthyTestRecyclerViewAdapter = new HealthyTestRecyclerViewAdapter(mActivity, healthyTestList);
		testRecyclerView.setAdapter(healthyTestRecyclerViewAdapter);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onClick(View v) {
		Bundle bundle = new Bundle();
		switch (v.getId()) {
			default:
				break;
		}
	}

	/**
	 * Keeps a single listener; a later call replaces the earlier one.
	 */
	public void setOnRefreshListener(OnRefreshListener onRefreshListener){
		this.onRefreshListener=onRefreshListener;
	}

	public interface OnRefreshListener{
		void refresh();
    }

}
