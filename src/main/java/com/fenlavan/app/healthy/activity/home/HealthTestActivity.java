/*
 * Shows a scrolling list of health tests fetched from the server. onCreate sets up the status bar
 * and header, builds the RecyclerView and its adapter over the activity's own list, and then
 * requests the data. When the request succeeds, the callback parses the response, appends the
 * tests to that same list and tells the adapter to redraw.
 */
package com.fenlavan.app.healthy.activity.home;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.fenlavan.app.healthy.BaseActivity;
import com.fenlavan.app.healthy.R;
import com.fenlavan.app.healthy.adapter.HealthyTestRecyclerViewAdapter;
import com.fenlavan.app.healthy.callback.RequestCallBack;
import com.fenlavan.app.healthy.entity.HealthyTest;
import com.fenlavan.app.healthy.util.HttpUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_healthy_test)
public class HealthTestActivity extends BaseActivity {
    @ViewInject(R.id.testRecyclerView)
    private RecyclerView testRecyclerView; //测试RecyclerView布局

    private HealthyTestRecyclerViewAdapter healthTestRecyclerViewAdapter; //测试Adapter
    /**
     * The adapter holds this list object, so it is filled in place rather than replaced.
     */
    private List<HealthyTest> healthyTestList = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initStatusBar(HealthTestActivity.this, R.color.white, true);//初始化系统状态栏
        initHeader("感寿互动", false);//初始化Header
        initView();
        // initView must run first because the success callback calls notifyDataSetChanged on the
        // adapter that initView creates.
        loadTestData();
    }

    /**
     * desc:初始化视图
     */
    private void initView() {
        //给testRecyclerView 设置线性布局
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        testRecyclerView.setLayoutManager(linearLayoutManager);
        //Set Adapter
        healthTestRecyclerViewAdapter = new HealthyTestRecyclerViewAdapter(this, healthyTestList);
        testRecyclerView.setAdapter(healthTestRecyclerViewAdapter);
    }

    /**
     * desc:安排网络请求
     */
    private void loadTestData() {
        // The "getTestInfoAll" service is called with no parameters, so the map stays empty.
        Map<String, String> paramMap = new HashMap<>();
        HttpUtil.callService(this, "getTestInfoAll", paramMap, new RequestCallBack() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                // The response body is a JSON object whose "out" field holds the JSON array of
                // tests.
                String outString = JSON.parseObject(result).getString("out");
                List<HealthyTest> list = JSON.parseArray(outString, HealthyTest.class);
                // Items are appended without clearing, so every successful callback adds its tests
                // after the ones already in the list.
                healthyTestList.addAll(list);
                healthTestRecyclerViewAdapter.notifyDataSetChanged();
            }

        });
    }

}
