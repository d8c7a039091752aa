/*
 * Shows promotions for one of two fixed type ids, chosen with two radio tabs, plus a back button
 * that closes the activity. Checking a tab stores its type id in type_id, recolours both tabs and
 * starts a refresh. Pull-to-refresh and load-more both call getPromoList, which posts type_id, an
 * item offset and a page size of 10 to "getPromosByTypeId". Each request keeps the type id it was
 * sent with, and its answer fills the shared list only if that tab is still checked. While the
 * list is empty, res_text takes its place with a no-data or failure message that refreshes when
 * tapped.
 */
package com.fenlavan.app.healthy.activity.promo;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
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
import com.fenlavan.app.healthy.util.ViewUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_promoscsy)
public class PromoScsyActivity extends BaseActivity implements View.OnClickListener{

    @ViewInject(R.id.leftButton)
    Button leftButton ; // 返回
    @ViewInject(R.id.classRadio)
    RadioGroup classRadio ;
    @ViewInject(R.id.leftRadio)
    RadioButton leftRadio ;
    @ViewInject(R.id.rightRadio)
    RadioButton rightRadio ;
    @ViewInject(R.id.res_text)
    TextView res_text ;
    @ViewInject(R.id.promoRecyclerView)
    XRecyclerView promoRecyclerView ;
    PromoRecyclerViewAdapter adapter ;
    List<Promo> list ;

    String type_id = "28426d9e560a11e68ccc0894ef02eb18" ; // type of the left tab, selected by default
    /**
     * Always equals list.size(), because a refreshed answer resets both and each append adds the
     * same count to both.
     */
    int start_index = 0 ;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initStatusBar(this, R.color.white, true);

        // The activity itself handles this click, in onClick below.
        leftButton.setOnClickListener(this);

        initView() ;
    }

    private void initView(){
        list = new ArrayList<>() ;

        // RadioGroup calls this only when the checked button changes, so tapping the tab that is
        // already checked starts no refresh.
        classRadio.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // checkedId already holds this id. The lookup turns it into the button whose id is
                // compared with leftRadio.
                int radioButtonId = group.getCheckedRadioButtonId();
                RadioButton rb = (RadioButton) findViewById(radioButtonId);
                // The checked tab gets white text and the other gets black, and type_id switches
                // to the checked tab's type.
                if(rb.getId()==R.id.leftRadio){
                    ViewUtil.setTextColor(mContext,rightRadio,R.color.black);
                    ViewUtil.setTextColor(mContext,leftRadio,R.color.white);
                    type_id = "28426d9e560a11e68ccc0894ef02eb18" ;
                }else{
                    ViewUtil.setTextColor(mContext,rightRadio,R.color.white);
                    ViewUtil.setTextColor(mContext,leftRadio,R.color.black);
                    type_id = "b36c46f4585011e6b8cc0894ef02eb18" ;
                }
                // type_id is assigned before this call because getPromoList reads the field when
                // it builds the request. The refresh's answer also resets start_index to 0.
                promoRecyclerView.setRefreshing(true);
            }
        });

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
        // setRefreshing(true) runs the listener's onRefresh, so this starts the first load for the
        // default tab. It depends on the listener being set above.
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
     * Only leftButton is registered with this listener. Any other id falls to default and does
     * nothing.
     */
    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.leftButton:
                finish() ;
                break ;
            default:
                break ;
        }
    }

    /**
     * isRefresh chooses between a first-page reload and an append. The same flag tells onFinished
     * which indicator to close.
     */
    private void getPromoList(final boolean isRefresh){
        Map<String,String> paramMap = new HashMap<>() ;

        // Read when the request is built, so it is the tab that was checked when the refresh or
        // load-more began.
        paramMap.put("type_id",type_id) ;

        // start_index is an item offset. After two pages of 10 it is 20. A refresh asks from 0,
        // and start_index goes back to 0 only when the list is cleared.
        paramMap.put("start_index",String.valueOf(isRefresh ? 0 : start_index)) ;
        paramMap.put("rows","10") ;
        // The type id at send time, which onSuccess compares with the live field.
        final String request_type_id = type_id ;

        HttpUtil.callService(PromoScsyActivity.this, "getPromosByTypeId", paramMap, new RequestCallBack() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                // An answer for a tab that is no longer checked is dropped.
                if(!request_type_id.equals(type_id)) return ;
                // Only answers for the checked tab get here. For example, if the left tab is
                // loading and the right tab is checked, the left answer arrives with
                // request_type_id still the left id while type_id holds the right one. It is
                // ignored, and the right refresh's answer fills the list.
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
                            // The clear happens only when a matching answer arrives, so after a
                            // tab switch the previous tab's rows stay visible until the new tab's
                            // first page comes back.
                            if (isRefresh) {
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
                            // Pages of 10 and then 7 rows move start_index to 10 and then 17, so
                            // the next load-more asks from 17.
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

            // onFinished has no tab check, so it also closes the indicator opened by a request
            // whose answer was dropped above.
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
            // rows shown stay and a later load-more resumes from the same offset.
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
