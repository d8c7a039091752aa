/*
 * Shows the signed-in user's points history as a paged list with pull-to-refresh and load-more.
 * The first load from onCreate and both gestures call loadIntegralList, which asks the
 * getPointInfoList service for ten rows starting at the offset held in start_index. Rows are added
 * to integralList, the same list the adapter renders, so each response changes that list and then
 * notifies the adapter. A refresh restarts at offset zero and drops the earlier rows. A page of
 * fewer than ten rows turns load-more off. Tapping res_text puts the recycler view into its
 * refreshing state.
 */
package com.fenlavan.app.healthy.activity.user;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.jcodecraeer.xrecyclerview.ProgressStyle;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.fenlavan.app.healthy.BaseActivity;
import com.fenlavan.app.healthy.R;
import com.fenlavan.app.healthy.adapter.IntegralRecyclerViewAdapter;
import com.fenlavan.app.healthy.callback.RequestCallBack;
import com.fenlavan.app.healthy.entity.IntegralDetail;
import com.fenlavan.app.healthy.util.HttpUtil;
import com.fenlavan.app.healthy.util.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 积分明细
 */
@ContentView(R.layout.activity_integral_detail)
public class IntegralDetailActivity extends BaseActivity {

    @ViewInject(R.id.integralRecyclerView)
    private XRecyclerView integralRecyclerView;
    @ViewInject(R.id.res_text)
    private TextView res_text;

    /**
     * Offset for the next load-more page. It is reset to 0 when a refresh response arrives and
     * grows by the number of rows each response carries.
     */
    private int start_index;
    /**
     * This instance is replaced in initView before the adapter is built, so the list created here
     * is never rendered.
     */
    private ArrayList<IntegralDetail> integralList = new ArrayList<>();
    private IntegralRecyclerViewAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initStatusBar(this, R.color.white, true);

        initHeader("积分明细", false);
        // initView must run before initData, because loadIntegralList uses the recycler view and the
        // adapter that initView sets up.
        initView();
        initData();
    }

    private void initData() {
        loadIntegralList(true);
    }

    private void initView() {

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(OrientationHelper.VERTICAL);
        integralRecyclerView.setLayoutManager(layoutManager);
        integralRecyclerView.setRefreshProgressStyle(ProgressStyle.BallSpinFadeLoader);
        integralRecyclerView.setLoadingMoreProgressStyle(7);
        integralRecyclerView.setArrowImageView(R.drawable.arrow_downgrey);
        integralRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                loadIntegralList(true);
            }

            @Override
            public void onLoadMore() {
                loadIntegralList(false);
            }
        });
        // loadIntegralList only clears and appends to this list and then notifies, so this must stay the
        // same instance that is handed to the adapter below.
        integralList = new ArrayList<>();
        adapter = new IntegralRecyclerViewAdapter(this, integralList);
        integralRecyclerView.setAdapter(adapter);

        res_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                integralRecyclerView.setRefreshing(true);
            }
        });
    }

    /**
     * isRefresh decides two things: the request uses offset 0, and on success the old rows are
     * dropped. Otherwise the request continues from start_index. A missing user_id is sent as the
     * "" default of getString.
     */
    private void loadIntegralList(final boolean isRefresh) {
        integralRecyclerView.refreshComplete();
        String user_id = mLocalStorage.getString("user_id","");
        Map<String, String> paramMap = new HashMap<String, String>();
        paramMap.put("user_id", user_id);
        // For example, after two full pages start_index is 20, so a load-more asks for rows from
        // 20 on. A refresh always sends 0, whatever start_index holds.
        paramMap.put("start_index",String.valueOf(isRefresh ? 0 : start_index));
        paramMap.put("rows",String.valueOf(10));

        HttpUtil.callService(this, "getPointInfoList", paramMap, new RequestCallBack() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                JSONObject resultObj = JSON.parseObject(result);
                String outString = resultObj.getString("out");
                if(isRefresh){
                    integralList.clear();
                    // The offset is reset when the response arrives, not when the request is sent.
                    // A refresh that fails therefore leaves start_index where it was.
                    start_index = 0;
                }
                // On a refresh whose out value passes Utils.isNull, the list stays empty and is
                // only redrawn. This branch does not set no-more.
                if(isRefresh&& Utils.isNull(outString)){
                    adapter.notifyDataSetChanged();
                }else{
                    List<IntegralDetail> list = JSON.parseArray(outString, IntegralDetail.class);
                    // an empty page while loading more parses to null
                    if (list == null) {
                        list = new ArrayList<>();
                    }
                    if(list.size()>0) {
                        integralList.addAll(list);
                    }
                    if (list.size() < 10) {
                        integralRecyclerView.setNoMore(true);
                    }
                    // The offset advances by the rows actually received. For example, pages of 10
                    // then 4 give offsets 10 then 14, and the 4-row (or an empty) page sets no-more.
                    start_index = start_index + list.size();
                    if(adapter!=null) {
                        adapter.notifyDataSetChanged();
                    }
                }
            }
            // Ends the indicator that matches this request: the pull header for refreshes, the
            // footer for load-more.
            @Override
            public void onFinished() {
                super.onFinished();
                if(isRefresh){
                    integralRecyclerView.refreshComplete();
                }else{
                    integralRecyclerView.loadMoreComplete();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);

                // On error the rows already shown are kept and only redrawn. start_index does not
                // move, so the next load-more asks for the same offset again.
                adapter.notifyDataSetChanged();
            }
        });
    }
}
