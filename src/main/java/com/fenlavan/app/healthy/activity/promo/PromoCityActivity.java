/*
 * Shows a paged list of promotions for one city, taken from the "cityName" extra. Pull-to-refresh
 * and load-more on promoRecyclerView both call getPromoList, which posts the city, an item offset
 * and a page size of 10 to the "getPromoByCity" service. Its callback parses the "out" array into
 * Promo objects, replaces the shared list on a refresh or appends to it otherwise, and moves
 * start_index on by the rows received. While the list is empty, res_text takes its place with a
 * no-data or failure message, and tapping it starts a new refresh.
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

@ContentView(R.layout.activity_promocity)
public class PromoCityActivity extends BaseActivity {

    @ViewInject(R.id.res_text)
    TextView res_text ;
    @ViewInject(R.id.promoRecyclerView)
    XRecyclerView promoRecyclerView ;
    PromoRecyclerViewAdapter adapter ;
    List<Promo> list ;
    String store_id = "" ;
    int start_index = 0 ;
    /**
     * Stays empty when the activity starts without extras, and is then sent as city_name as it is.
     */
    String cityName = "" ;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initStatusBar(this, R.color.white, true);

        initHeader("同城活动",false) ;

        Bundle bundle = getIntent().getExtras() ;
        // Bundle.getString returns null when extras exist but hold no "cityName" key, and that
        // null replaces the empty default.
        if(bundle!=null){
            cityName = bundle.getString("cityName") ;
        }

        // Runs after cityName is read, because the first refresh started in initView sends it.
        initView() ;
    }

    private void initView() {
        // getPromoList changes this list in place and then calls notifyDataSetChanged on the
        // adapter built from it.
        list = new ArrayList<>() ;

        LinearLayoutManager layoutManager = new LinearLayoutManager(this) ;
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        promoRecyclerView.setLayoutManager(layoutManager);
        promoRecyclerView.setRefreshProgressStyle(ProgressStyle.BallSpinFadeLoader);
        promoRecyclerView.setLoadingMoreProgressStyle(7);
        promoRecyclerView.setArrowImageView(R.drawable.arrow_downgrey);
        // A refresh asks for the first page and replaces the list. A load-more asks from
        // start_index and appends.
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
        paramMap.put("city_name",cityName) ;
        // start_index counts items, not pages. After pages of 10 and 4 items it is 14, so the next
        // request asks for rows from 14 onward. A refresh asks from 0, and start_index goes back
        // to 0 only when the list is cleared, so a failed refresh keeps the two in step.
        paramMap.put("start_index",String.valueOf(isRefresh ? 0 : start_index)) ;
        paramMap.put("rows","10") ;

        HttpUtil.callService(PromoCityActivity.this, "getPromoByCity", paramMap, new RequestCallBack() {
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
                            // Clearing waits for an accepted answer, so a refresh that fails keeps
                            // the old rows on screen.
                            if (isRefresh) {
                                list.clear();
                                start_index = 0 ;
                            }
                            if (promolist.size() > 0) {
                                list.addAll(promolist);
                            } else {
                                // Only a refresh reports no data. An empty load-more page adds
                                // nothing and adds 0 to start_index, so with 20 rows shown the
                                // next load-more asks from 20 again.
                                if (isRefresh) {
                                    res_text.setText(
                                            Html.fromHtml("没有活动信息<br><font color=\"#e25657\">点击刷新</font>")
                                    );
                                    adapter.notifyDataSetChanged();
                                }
                            }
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

            // A failure changes only the message text. list and start_index stay as they were, so
            // a later load-more resumes from the same offset.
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
