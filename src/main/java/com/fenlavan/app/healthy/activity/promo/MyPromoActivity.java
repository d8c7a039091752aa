/*
 * Lists the promotions the current user has signed up for, in a pull-to-refresh, load-more list.
 * onCreate reads optional extras for the header title, then initView wires the XRecyclerView. The
 * first load and every retry tap go through setRefreshing(true). getPromoList posts user_id, an
 * offset and a page size of 10 to "getPromoSignUpsByUserId". Its callback appends rows to the list
 * the adapter shares, advances start_index and, in onFinished, stops the spinner that matches the
 * request kind.
 */
package com.fenlavan.app.healthy.activity.promo;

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
import com.fenlavan.app.healthy.adapter.MyPromoRecyclerViewAdapter;
import com.fenlavan.app.healthy.callback.RequestCallBack;
import com.fenlavan.app.healthy.entity.MyPromo;
import com.fenlavan.app.healthy.util.HttpUtil;
import com.fenlavan.app.healthy.util.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_promolist)
public class MyPromoActivity extends BaseActivity{

    @ViewInject(R.id.promoRecyclerView)
    XRecyclerView promoRecyclerView;// 活动列表

    /**
     * Built once in initView around the same list instance, so getPromoList must change that list
     * in place and then notify the adapter; assigning a new list would leave the adapter showing
     * the old one.
     */
    MyPromoRecyclerViewAdapter adapter;
    /**
     * Holds every row received since the last refresh that emptied it; it is shared with the
     * adapter.
     */
    List<MyPromo> list ;
    @ViewInject(R.id.res_text)
    TextView res_text;// 空数据时显示的提示

    String store_id = "";// 商店ID
    String type_id = "";//分类ID
    /**
     * Counts the rows held since the last refresh and is sent as the offset when loading more.
     */
    int start_index = 0;// 起始位置
    String title = "我的活动";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Extras are optional; without them the header keeps "我的活动". When extras exist but lack
        // "title", Bundle.getString returns null and that null is passed to initHeader.
        Bundle bundle = getIntent().getExtras();
        if(bundle != null){
            store_id = bundle.getString("store_id");
            type_id = bundle.getString("type_id");
            title = bundle.getString("title");
        }
        initStatusBar(this, R.color.white, true);
        initHeader(title,false);
        initView();
    }

    private void initView() {
        list  = new ArrayList<>();

        // 初始化RecyleView
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        //设置布局管理器
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        promoRecyclerView.setLayoutManager(layoutManager);
        // 刷新进度条格式
        promoRecyclerView.setRefreshProgressStyle(ProgressStyle.BallSpinFadeLoader);
        promoRecyclerView.setLoadingMoreProgressStyle(7);
        promoRecyclerView.setArrowImageView(R.drawable.arrow_downgrey);

        // 上拉加载与下拉刷新监听事件
        promoRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                getPromoList(true);
            }

            @Override
            public void onLoadMore() {
                getPromoList(false);
            }
        });

        // The adapter is attached before setRefreshing(true) below, so the first answer already
        // has a view to fill.
        adapter = new MyPromoRecyclerViewAdapter(this,list);
        promoRecyclerView.setAdapter(adapter);
        // No direct call to getPromoList happens here; the first load starts from the refresh
        // state set on this line.
        promoRecyclerView.setRefreshing(true);

        // res_text shows while the adapter has no rows; getPromoList sets its wording for the
        // empty and the failed cases.
        promoRecyclerView.setEmptyView(res_text);
        res_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                promoRecyclerView.setRefreshing(true);
            }
        });
    }


    /**
     * 获取活动列表
     */
    private void getPromoList(final boolean isRefresh) {

        // A refresh restarts paging at row 0; load-more keeps the offset built up by earlier
        // pages. start_index goes back to 0 only when a refresh's answer clears the rows.
        Map<String,Object> paramMap = new HashMap<>();
        // An empty user_id is sent when nobody is stored as logged in.
        paramMap.put("user_id",mLocalStorage.getString("user_id",""));
        // For example, after two full pages start_index is 20, so load-more asks for offset 20,
        // while a refresh always asks for 0.
        paramMap.put("start_index",isRefresh ? 0 : start_index);
        paramMap.put("rows",10);
        String paramsJson = JSON.toJSONString(paramMap);
        HttpUtil.callService(this, "getPromoSignUpsByUserId", paramsJson, new RequestCallBack() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                // When HttpUtil.checkResult rejects the reply, rows and offset stay as they were
                // and only the hint text changes.
                if(HttpUtil.checkResult(mContext,result)){
                    JSONObject jo = JSON.parseObject(result);
                    String outString = jo.getString("out");
                    // A refresh that the server answers replaces the old rows, even with none.
                    if(isRefresh){
                        list.clear();
                        start_index = 0;
                    }

                    // A missing or empty "out" adds no rows and leaves start_index as it is.
                    if(Utils.isNull(outString)){
                        res_text.setText(Html.fromHtml("没有活动信息<br><font color=\"#e25657\">点击刷新</font>"));
                        adapter.notifyDataSetChanged();
                    }else{
                        List<MyPromo> promolist = JSON.parseArray(outString,MyPromo.class);
                        if(promolist.size() > 0){
                            if(promolist.size() > 0 ){
                                list.addAll(promolist);
                            }else if(isRefresh && promolist.size() <= 0){
                                res_text.setText(Html.fromHtml("没有活动信息<br><font color=\"#e25657\">点击刷新</font>"));
                                adapter.notifyDataSetChanged();
                            }

                            // For example, an offset of 10 followed by a page of 7 rows gives an
                            // offset of 17 for the next load-more.
                            start_index += promolist.size();
                            if(adapter != null) adapter.notifyDataSetChanged();
                        }else {
                            // An empty page sets the hint text, but res_text only shows when the
                            // list as a whole is empty, so after earlier rows a load-more keeps
                            // showing them.
                            res_text.setText(Html.fromHtml("没有活动信息<br><font color=\"#e25657\">点击刷新</font>"));
                            adapter.notifyDataSetChanged();
                        }

                    }
                }else {
                    res_text.setText(Html.fromHtml("没有活动信息<br><font color=\"#e25657\">点击刷新</font>"));
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFinished() {
                super.onFinished();
                // This is the only place the spinners are stopped, so leaving it out would keep
                // the refresh or load-more indicator turning.
                if(isRefresh) promoRecyclerView.refreshComplete();     // 刷新完成
                else promoRecyclerView.loadMoreComplete();     // 加载更多完成
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex,isOnCallback);
                // A network failure keeps the rows already shown; the tap-to-refresh text is seen
                // only when the list is empty.
                String html = "非常抱歉，数据加载失败<br><font color=\"#e25657\">点击刷新</font>";
                res_text.setText(Html.fromHtml(html));
                adapter.notifyDataSetChanged();
            }
        });
    }
}
