/*
 * Shows a paged list of promotions filtered by the "type_id" and "store_id" extras, with the
 * header title taken from an optional "title" extra. Pull-to-refresh and load-more on
 * promoRecyclerView both call getPromoList, which posts both ids, an item offset and a page size
 * of 10 to the "getPromosByTypeId" service. Its callback parses the "out" array into Promo
 * objects, replaces the shared list on a refresh or appends to it otherwise, and moves start_index
 * on by the rows received. While the list is empty, res_text takes its place with a no-data or
 * failure message, and tapping it refreshes.
 */
package com.fenlavan.app.healthy.activity.promo;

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
import com.fenlavan.app.healthy.adapter.PromoRecyclerViewAdapter;
import com.fenlavan.app.healthy.callback.RequestCallBack;
import com.fenlavan.app.healthy.entity.Promo;
import com.fenlavan.app.healthy.util.HttpUtil;
import com.fenlavan.app.healthy.util.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_promolist)
public class PromoListActivity extends BaseActivity {

    @ViewInject(R.id.res_text)
    TextView res_text ;
    @ViewInject(R.id.promoRecyclerView)
    XRecyclerView promoRecyclerView ;
    PromoRecyclerViewAdapter adapter ;
    List<Promo> list ;
    /**
     * The ids stay empty when the activity starts without extras and are then sent to the service
     * as they are. A missing key in extras that do exist gives null from getString.
     */
    String store_id = "" ;
    String type_id = "" ;
    /**
     * Always equals list.size(), because each clear resets it to 0 and each append adds the same
     * count to both.
     */
    int start_index = 0 ;
    /**
     * Used when the activity starts without a "title" extra (the shop entries pass none).
     */
    String title = "活动列表" ;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getIntent().getExtras() ;
        if(bundle!=null){
            store_id = bundle.getString("store_id") ;
            type_id = bundle.getString("type_id") ;
            // The two-argument getString returns the default when the key is missing or mapped to
            // null, so the header never gets a null title from here.
            title = bundle.getString("title", title) ;
        }

        initStatusBar(this, R.color.white, true);

        // Must come after the extras are read, since the header shows title.
        initHeader(title,false) ;

        initView() ;
    }

    private void initView() {
        list = new ArrayList<>() ;

        LinearLayoutManager layoutManager = new LinearLayoutManager(this) ;
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        promoRecyclerView.setLayoutManager(layoutManager);
        promoRecyclerView.setRefreshProgressStyle(ProgressStyle.BallSpinFadeLoader);
        promoRecyclerView.setLoadingMoreProgressStyle(7);
        promoRecyclerView.setArrowImageView(R.drawable.arrow_downgrey);
        promoRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                getPromoList(true) ;
            }

            @Override
            public void onLoadMore() {
                getPromoList(false) ;
            }
        });

        adapter = new PromoRecyclerViewAdapter(this,list) ;
        promoRecyclerView.setAdapter(adapter);
        // setRefreshing(true) runs the listener's onRefresh, so this starts the first page load.
        // It depends on the listener being set above.
        promoRecyclerView.setRefreshing(true);
        // While the adapter holds no items, res_text is shown in place of the list. The messages
        // set in getPromoList become visible only then.
        promoRecyclerView.setEmptyView(res_text);

        res_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                promoRecyclerView.setRefreshing(true);
            }
        });

    }

    /**
     * isRefresh chooses between a first-page reload and an append. The same flag tells onFinished
     * which indicator to close.
     */
    private void getPromoList(final boolean isRefresh){
        Map<String,String> paramMap = new HashMap<>() ;

        // Both filters go into every request, refresh or load-more, so all pages share one type
        // and one store.
        paramMap.put("type_id",type_id) ;
        paramMap.put("store_id",store_id) ;

        paramMap.put("start_index",String.valueOf(isRefresh ? 0 : start_index)) ;
        paramMap.put("rows","10") ;

        HttpUtil.callService(PromoListActivity.this, "getPromosByTypeId", paramMap, new RequestCallBack() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                // A response that checkResult rejects shows the no-data message and leaves list
                // and start_index as they were.
                if(HttpUtil.checkResult(mContext,result)){
                    String outString = JSON.parseObject(result).getString("out");
                    if(Utils.isNull(outString)){
                        res_text.setText(
                                Html.fromHtml("没有活动信息<br><font color=\"#e25657\">点击刷新</font>")
                        );
                        adapter.notifyDataSetChanged();
                    }else{
                        List<Promo> promolist = JSON.parseArray(outString, Promo.class);
                        if (promolist.size() >= 0) {
                            if (isRefresh) {
                                // This happens after the response, not when the refresh starts, so
                                // stale items and their offset stay until new data arrives.
                                list.clear();
                                start_index = 0 ;
                            }
                            if (promolist.size() > 0) {
                                list.addAll(promolist);
                            } else {
                                // Only a refresh reports no data. An empty load-more page leaves
                                // list and start_index unchanged, so the next load-more asks for
                                // the same offset again.
                                if (isRefresh) {
                                    res_text.setText(
                                            Html.fromHtml("没有活动信息<br><font color=\"#e25657\">点击刷新</font>")
                                    );
                                    adapter.notifyDataSetChanged();
                                }
                            }
                            // With pages of 10 and then 3 rows, start_index goes to 10 and then
                            // 13, and the next load-more asks from 13.
                            start_index += promolist.size() ;
                            if (adapter != null)
                                adapter.notifyDataSetChanged();
                        } else {
                            res_text.setText(
                                    Html.fromHtml("没有活动信息<br><font color=\"#e25657\">点击刷新</font>")
                            );
                            adapter.notifyDataSetChanged();
                        }
                    }
                }else{
                    res_text.setText(
                            Html.fromHtml("没有活动信息<br><font color=\"#e25657\">点击刷新</font>")
                    );
                    adapter.notifyDataSetChanged();
                }


            }

            // Closes the indicator this request opened: the refresh header when isRefresh,
            // otherwise the load-more footer.
            @Override
            public void onFinished() {
                super.onFinished();
                if(isRefresh){
                    promoRecyclerView.refreshComplete();
                }else{
                    promoRecyclerView.loadMoreComplete();
                }

            }

            // A failure changes only the message text. list and start_index are untouched, so the
            // rows already shown stay and a later load-more resumes from the same offset.
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);

                String html = "非常抱歉，数据加载失败" +
                        "<br><font color=\"#e25657\">点击刷新</font>";
                res_text.setText(
                        Html.fromHtml(html)
                );
                adapter.notifyDataSetChanged();
            }
        });
    }

}
