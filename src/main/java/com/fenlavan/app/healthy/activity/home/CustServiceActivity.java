/*
 * Shows the customer service phone numbers in a pull-to-refresh list with load-more switched off.
 * Every load goes through getCustServiceList and is started by a refresh: the first one in
 * initView, a pull on the list, or a tap on the empty-state text. On a non-empty result the
 * adapter is handed the new list. On an empty result, a failed check or a network error, only the
 * empty-state text changes, to a message with a tap-to-refresh prompt. onFinished then ends the
 * refresh indicator.
 */
package com.fenlavan.app.healthy.activity.home;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.jcodecraeer.xrecyclerview.ProgressStyle;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.fenlavan.app.healthy.BaseActivity;
import com.fenlavan.app.healthy.R;
import com.fenlavan.app.healthy.adapter.CustRecyclerViewAdapter;
import com.fenlavan.app.healthy.callback.RequestCallBack;
import com.fenlavan.app.healthy.entity.CustService;
import com.fenlavan.app.healthy.util.HttpUtil;
import com.fenlavan.app.healthy.util.Utils;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * Description:客服电话
 */
@ContentView(R.layout.activity_custservice)
public class CustServiceActivity extends BaseActivity {


    @ViewInject(R.id.custRecyclerView)
    XRecyclerView custRecyclerView;
    @ViewInject(R.id.res_text)
    TextView res_text;
    /**
     * Starts as the empty list given to the adapter. A successful load replaces this field with
     * the parsed list and also passes it to adapter.setList.
     */
    List<CustService> custServiceList;
    CustRecyclerViewAdapter adapter;
    int start_index = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initStatusBar(this, R.color.white, true);
        initHeader("客服电话", false);
        initView();
    }

    /**
     * 初始化界面
     */
    private void initView() {
        custServiceList = new ArrayList<>();
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        custRecyclerView.setLayoutManager(linearLayoutManager);
        custRecyclerView.setRefreshProgressStyle(ProgressStyle.BallSpinFadeLoader);
        custRecyclerView.setLoadingMoreProgressStyle(7);
        custRecyclerView.setArrowImageView(R.drawable.arrow_downgrey);
        custRecyclerView.setLoadingMoreEnabled(false);
        // onRefresh reloads the whole list. Load-more is off, so there is no paging.
        custRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                getCustServiceList(true);
            }

            @Override
            public void onLoadMore() {
            }
        });
        adapter = new CustRecyclerViewAdapter(this, custServiceList);
        custRecyclerView.setAdapter(adapter);
        // Starting a refresh fires onRefresh. That is the only path that calls getCustServiceList,
        // so this line performs the first load.
        custRecyclerView.setRefreshing(true);
        custRecyclerView.setEmptyView(res_text); //列表为空时显示
        // Tapping the empty-state text starts a refresh, which runs onRefresh again and so retries
        // the load.
        res_text.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                custRecyclerView.setRefreshing(true);
            }
        });
    }



    /**
     * 加载客服电话信息
     */
    private void getCustServiceList(boolean isRefresh) {
        // Fetches all numbers in one call with no arguments. isRefresh only decides how onFinished
        // ends the indicator, and the one caller passes true.
        HttpUtil.callService(this, "getServiceTel", "", new RequestCallBack() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                if(HttpUtil.checkResult(mContext,result)){
                    String outString = JSON.parseObject(result).getString("out");
                    // When Utils.isNull reports the out field as empty, the same message as for an
                    // empty list is shown.
                    if(Utils.isNull(outString)){
                        String errorTxt = "没有客服电话<br><font color=\"#e25657\">点击刷新</font>";
                        res_text.setText(Html.fromHtml(errorTxt));
                        adapter.notifyDataSetChanged();
                    }else {
                        // This is the only place that gives the adapter new rows, so an empty or
                        // failed refresh leaves the adapter holding the rows from the last
                        // successful load.
                        custServiceList = JSON.parseArray(outString,CustService.class);
                        if (custServiceList.size() > 0) {
                            if (adapter != null) {
                                adapter.setList(custServiceList);
                                adapter.notifyDataSetChanged();
                            }
                        } else {
                            String errorTxt = "没有客服电话<br><font color=\"#e25657\">点击刷新</font>";
                            res_text.setText(Html.fromHtml(errorTxt));
                            adapter.notifyDataSetChanged();
                        }
                    }
                }else{
                    // A response that fails HttpUtil.checkResult gets the same no-numbers message
                    // as an empty one.
                    String errorTxt = "没有客服电话<br><font color=\"#e25657\">点击刷新</font>";
                    res_text.setText(Html.fromHtml(errorTxt));
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFinished() {
                super.onFinished();
                // Every call made from onRefresh passes true, so this closes the refresh
                // indicator.
                if(isRefresh) {
                    custRecyclerView.refreshComplete(); //关闭刷新
                }else{
                    custRecyclerView.loadMoreComplete();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                // A network failure gets its own message, also with the tap-to-refresh prompt, and
                // leaves the adapter's list unchanged.
                String errorTxt = "非常抱歉，数据加载失败<br><font color=\"#e25657\">点击刷新</font>";
                res_text.setText(Html.fromHtml(errorTxt));
                adapter.notifyDataSetChanged();
            }
        });
    }


}
