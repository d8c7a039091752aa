/*
 * Shows the second level of the acupoint browser as a vertical list of sub-parts under the body
 * part chosen on the first level. onCreate reads part_id and part_name from the extras and uses
 * the name as the header title. It then binds an adapter to acupointClassifyList and requests the
 * children of that id. The callback appends the parsed entries to the same list the adapter holds
 * and tells the adapter to redraw.
 */
package com.fenlavan.app.healthy.activity.home;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.fenlavan.app.healthy.BaseActivity;
import com.fenlavan.app.healthy.R;
import com.fenlavan.app.healthy.adapter.AcupointSecondRecyclerViewAdapter;
import com.fenlavan.app.healthy.callback.RequestCallBack;
import com.fenlavan.app.healthy.entity.AcupointClassify;
import com.fenlavan.app.healthy.util.HttpUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 功能描述：经穴第二层
 */
@ContentView(R.layout.activity_second_classify)
public class AcupointSecondClassifyActivity extends BaseActivity {

    @ViewInject(R.id.acupointRecyclerView)
    private RecyclerView acupointRecyclerView;
    /**
     * Passed to the adapter in initView. The callback adds to this same object rather than
     * assigning a new list.
     */
    private List<AcupointClassify> acupointClassifyList=new ArrayList<>();
    private AcupointSecondRecyclerViewAdapter secondRecyclerViewAdapter;

    private String part_name;
    /**
     * Holds the part_id extra, which is sent to the server under the key parent_id.
     */
    private String parent_id;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initStatusBar(this, R.color.white, true);
        //获取传过来的参数
        Bundle bundle = this.getIntent().getExtras();
        // Without extras both fields stay null, so the header gets a null title and the request
        // sends a null parent_id.
        if(bundle!=null){
             parent_id=bundle.getString("part_id");
            Log.e("parent_id","second-parent_id--------"+parent_id);
            part_name=bundle.getString("part_name");
        }
        //头部标题栏
        initHeader(part_name, false);
        //初始化界面
        initView();
        //加载数据
        loadSecondClassData();
    }
    /**
     * 初始化界面
     */
    private void initView(){
        LinearLayoutManager linearLayoutManager=new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        acupointRecyclerView.setLayoutManager(linearLayoutManager);
        // initView must run before loadSecondClassData, because the success callback calls
        // notifyDataSetChanged on this adapter.
        secondRecyclerViewAdapter=new AcupointSecondRecyclerViewAdapter(this,acupointClassifyList);
        acupointRecyclerView.setAdapter(secondRecyclerViewAdapter);
    }

    /**
     * 加载数据
     */
    private  void loadSecondClassData(){
        Map<String,String> paramMap=new HashMap<>();
        paramMap.put("parent_id",parent_id);
        HttpUtil.callService(this, "getBodyPartTwoByOne", paramMap, new RequestCallBack() {
                    @Override
                    public void onSuccess(String result) {
                        super.onSuccess(result);
                String outString = JSON.parseObject(result).getString("out");
                Log.e("outString", "---second--" + outString);
                List<AcupointClassify> subclassList = JSON.parseArray(outString, AcupointClassify.class);
                // A null parse result adds nothing, but the adapter is still notified.
                if (subclassList != null) {
                    AcupointSecondClassifyActivity.this.acupointClassifyList.addAll(subclassList);
                }
                AcupointSecondClassifyActivity.this.secondRecyclerViewAdapter.notifyDataSetChanged();
                    }
                });
}
}
