/*
 * Lists the current user's orders in a pull-to-refresh XRecyclerView, filtered by a show_type
 * passed in the intent along with the screen title. initView wires the list, adapter and loading
 * listener and then starts a refresh. Refresh and load-more both go through getOrderList, which
 * requests pages of 10 from the "getOrderList" service and adds them to orderList, the list the
 * adapter was built on. start_index counts the rows loaded so far and is the offset for the next
 * load-more. res_text is the empty view and restarts a refresh when tapped.
 */
package com.fenlavan.app.healthy.activity.store;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.jcodecraeer.xrecyclerview.ProgressStyle;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.fenlavan.app.healthy.BaseActivity;
import com.fenlavan.app.healthy.R;
import com.fenlavan.app.healthy.adapter.OrderRecyclerViewAdapter;
import com.fenlavan.app.healthy.callback.RequestCallBack;
import com.fenlavan.app.healthy.entity.Order;
import com.fenlavan.app.healthy.util.HttpUtil;
import com.fenlavan.app.healthy.util.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 订单列表
 */
@ContentView(R.layout.activity_orderlist)
public class OrderListActivity extends BaseActivity {
    @ViewInject(R.id.orderRecyclerView)
    XRecyclerView orderRecyclerView;
    OrderRecyclerViewAdapter adapter;
    List<Order> orderList;

    @ViewInject(R.id.res_text)
    TextView res_text;

    /*************************** 公共参数******************************/
    String title="我的订单";
    /**
     * Sent unchanged as the filter. It stays 0 when there are no extras, and Bundle.getInt also
     * returns 0 when the key is absent.
     */
    int show_type = 0;  //订单状态筛选

    /**
     * Offset of the next page. It grows by each page's size, so two full pages make it 20, and it
     * is reset to 0 when a refresh brings a non-empty page.
     */
    int start_index = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initStatusBar(this, R.color.white, true);
        Bundle bundle = getIntent().getExtras();
        if(bundle != null){
            title = bundle.getString("title");
            show_type = bundle.getInt("show_type");
        }
        initHeader(title, false);

        initView();
    }

    private void initView() {
        // Created once and handed to the adapter. getOrderList only clears and appends it in place
        // and then notifies that adapter.
        orderList = new ArrayList<Order>();
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        orderRecyclerView.setLayoutManager(layoutManager);
        orderRecyclerView.setRefreshProgressStyle(ProgressStyle.BallSpinFadeLoader);
        orderRecyclerView.setLoadingMoreProgressStyle(7);
        orderRecyclerView.setArrowImageView(R.drawable.arrow_downgrey);
        orderRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                getOrderList(true);
            }

            @Override
            public void onLoadMore() {
                getOrderList(false);
            }
        });

        adapter = new OrderRecyclerViewAdapter(this, orderList);
        orderRecyclerView.setAdapter(adapter);
        // The loading listener is registered above this call, so XRecyclerView runs the first load
        // through onRefresh.
        orderRecyclerView.setRefreshing(true);
        orderRecyclerView.setEmptyView(res_text);
        res_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                orderRecyclerView.setRefreshing(true);
            }
        });
    }

    /**
     * A refresh asks for offset 0 whatever start_index holds; load-more asks from start_index. An
     * empty "out" (per Utils.isNull), an empty page, a response rejected by checkResult and
     * onError all set the empty-view text and notify the adapter without touching orderList.
     */
    private void getOrderList(boolean isRefresh) {
        Map<String, String> paramMap = new HashMap<>();
        paramMap.put("user_id", mLocalStorage.getString("user_id",""));
        paramMap.put("show_type", String.valueOf(show_type));
        paramMap.put("start_index", String.valueOf(isRefresh ? 0 : start_index));
        paramMap.put("rows", "10");
        HttpUtil.callService(this, "getOrderList", paramMap, new RequestCallBack() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                if (HttpUtil.checkResult(mContext, result)) {
                    String outString = JSON.parseObject(result).getString("out");
                    if(Utils.isNull(outString)){
                        res_text.setText(Html.fromHtml("没有订单信息" + "<br><font color=\"#e25657\">" + "点击刷新" + "</font>"));
                        adapter.notifyDataSetChanged();
                    }else{
                        List<Order> list = JSON.parseArray(outString , Order.class);
                        if (list.size() > 0) {
                            if (isRefresh) {
                                // Old rows are cleared only once a non-empty page arrives, so an
                                // empty or failed refresh keeps what was shown and the offset after it.
                                orderList.clear();
                                start_index = 0;
                            }
                            if (list.size() > 0) {
                                orderList.addAll(list);
                            } else {
                                if(isRefresh) {
                                    res_text.setText(Html.fromHtml("没有订单信息" + "<br><font color=\"#e25657\">" + "点击刷新" + "</font>"));
                                    adapter.notifyDataSetChanged();
                                }
                            }
                            // After a refresh reset this equals the page size. For example, a
                            // refresh returning 10 rows sets it to 10, and the next load-more asks
                            // from 10.
                            start_index = start_index + list.size();
                            if (adapter != null) adapter.notifyDataSetChanged();
                        } else {
                            res_text.setText(Html.fromHtml("没有订单信息" + "<br><font color=\"#e25657\">" + "点击刷新" + "</font>"));
                            adapter.notifyDataSetChanged();
                        }
                    }
                }else {
                    res_text.setText(Html.fromHtml("没有订单信息" + "<br><font color=\"#e25657\">" + "点击刷新" + "</font>"));
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFinished() {
                super.onFinished();
                // isRefresh is the method parameter captured by this callback, so each request
                // ends the spinner it started: the header for refresh, the footer for load-more.
                if(isRefresh){
                    orderRecyclerView.refreshComplete();
                }else{
                    orderRecyclerView.loadMoreComplete();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                String html = "非常抱歉，数据加载失败" + "<br><font color=\"#e25657\">" + "点击刷新" + "</font>";
                res_text.setText(Html.fromHtml(html));
                adapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.i("onActivityResult","requestCode=="+requestCode);
        // Request code 101 reloads the list from offset 0 through the same refresh path.
        if (requestCode == 101) {
            orderRecyclerView.setRefreshing(true);
        }
    }
}
