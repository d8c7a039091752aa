/*
 * Shows the third level of the acupoint browser: a vertical list of acupoint details for one body
 * part. part_id and part_name arrive in the extras. The name becomes the header title, and the id
 * is sent to the getBodyAcupoint service. Parsed AcupointDetail entries are appended to the list
 * the adapter was built with, and the adapter is then told to redraw.
 */
package com.fenlavan.app.healthy.activity.home;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.fenlavan.app.healthy.BaseActivity;
import com.fenlavan.app.healthy.R;
import com.fenlavan.app.healthy.adapter.AcupointThirdRecyclerViewAdapter;
import com.fenlavan.app.healthy.callback.RequestCallBack;
import com.fenlavan.app.healthy.entity.AcupointDetail;
import com.fenlavan.app.healthy.util.HttpUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 功能描述：第三层经穴列表
 */
@ContentView(R.layout.activity_third_classify)
public class AcupointThirdClassifyActivity extends BaseActivity {
    @ViewInject(R.id.acupointRecyclerView)
    private RecyclerView acupointRecyclerView;
    /**
     * The adapter is built on this list object, and the callback only ever adds to it.
     */
    private List<AcupointDetail> acupointDetails =new ArrayList<>();
    private AcupointThirdRecyclerViewAdapter thirdRecyclerViewAdapter;
    /**
     * Read from the part_id extra and sent under the same key. It stays null when the activity
     * starts without extras, and part_name, the header title, does too.
     */
    private String part_id;
    private String part_name;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initStatusBar(this, R.color.white, true);
        //获取传过来的参数
        Bundle bundle = this.getIntent().getExtras();
        if(bundle!=null){
             part_id=bundle.getString("part_id");
            part_name=bundle.getString("part_name");
        }
        //头部标题栏
        initHeader(part_name, false);
        //初始化界面
        initView();
        //加载数据
        loadThirdClassData();
    }
    /**
     * 初始化界面
     */
    private void initView(){
        LinearLayoutManager linearLayoutManager=new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        acupointRecyclerView.setLayoutManager(linearLayoutManager);
        // Created before loadThirdClassData runs, because the success callback notifies this
        // adapter.
        thirdRecyclerViewAdapter=new AcupointThirdRecyclerViewAdapter(this, acupointDetails);
        acupointRecyclerView.setAdapter(thirdRecyclerViewAdapter);
    }

    /**
     * 加载数据
     */
    private void loadThirdClassData() {
            Map<String,String> paramMap=new HashMap<>();
            paramMap.put("part_id",part_id);
        HttpUtil.callService(this, "getBodyAcupoint", paramMap, new RequestCallBack() {
                @Override
                public void onSuccess(String result) {
                    super.onSuccess(result);
                    String outString = JSON.parseObject(result).getString("out");
                    Log.e("outString", "---third--" + outString);
                    List<AcupointDetail> detailList = JSON.parseArray(outString, AcupointDetail.class);
                    // A null parse result adds nothing, so the list keeps whatever it held, and
                    // the adapter is notified either way.
                    if (detailList != null) {
                        AcupointThirdClassifyActivity.this.acupointDetails.addAll(detailList);
                    }
                    AcupointThirdClassifyActivity.this.thirdRecyclerViewAdapter.notifyDataSetChanged();
                }
            });
    }
}
