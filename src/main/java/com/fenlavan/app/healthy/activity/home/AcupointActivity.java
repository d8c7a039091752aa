/*
 * Shows the first level of the acupoint browser: six fixed image-and-label slots filled from one
 * remote call, each opening the second level for its body part. onCreate sets up the header, makes
 * this activity the click listener of the six images, then requests the list. The success callback
 * stores the parsed entries in acupointFirstClassifyList. onClick later reads that list by slot
 * position and passes part_id and part_name on in a Bundle. Clicks made before the data arrives
 * are ignored.
 */
package com.fenlavan.app.healthy.activity.home;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.fenlavan.app.healthy.BaseActivity;
import com.fenlavan.app.healthy.R;
import com.fenlavan.app.healthy.callback.RequestCallBack;
import com.fenlavan.app.healthy.entity.AcupointClassify;
import com.fenlavan.app.healthy.util.HttpUtil;
import com.fenlavan.app.healthy.util.ImageUtil;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 功能描述：长寿经穴第一层
 */
@ContentView(R.layout.activity_acupoint)
public class AcupointActivity extends BaseActivity implements View.OnClickListener{
    /**
     * Shared between the network callback and onClick. It stays empty until a response with at
     * least six entries arrives, so whenever it is non-empty, indexes 0 to 5 are all present.
     */
    private ArrayList<AcupointClassify> acupointFirstClassifyList= new ArrayList<>();

    @ViewInject(R.id.acupointIV1)
    private ImageView acupointIV1;
    @ViewInject(R.id.acupointIV2)
    private ImageView acupointIV2;
    @ViewInject(R.id.acupointIV3)
    private ImageView acupointIV3;
    @ViewInject(R.id.acupointIV4)
    private ImageView acupointIV4;
    @ViewInject(R.id.acupointIV5)
    private ImageView acupointIV5;
    @ViewInject(R.id.acupointIV6)
    private ImageView acupointIV6;
    @ViewInject(R.id.textView0)
    private TextView textView0;
    @ViewInject(R.id.textView1)
    private TextView textView1;
    @ViewInject(R.id.textView2)
    private TextView textView2;
    @ViewInject(R.id.textView3)
    private TextView textView3;
    @ViewInject(R.id.textView4)
    private TextView textView4;
    @ViewInject(R.id.textView5)
    private TextView textView5;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initStatusBar(this, R.color.white, true);
        //头部标题栏
        initHeader("长寿经穴", false);
        //初始化界面
        initView();
        //获取数据
        loadData();
    }

    /**
     * 初始化界面
     */
    private void initView(){
        // The same listener serves all six images, and onClick tells them apart by view id.
        acupointIV1.setOnClickListener(this);
        acupointIV2.setOnClickListener(this);
        acupointIV3.setOnClickListener(this);
        acupointIV4.setOnClickListener(this);
        acupointIV5.setOnClickListener(this);
        acupointIV6.setOnClickListener(this);
    }

    /**
     * Requests the first-level body parts with an empty argument string. The callback runs after
     * onCreate has returned, so until then the six slots show only what the layout gives them.
     */
    private void loadData(){
        HttpUtil.callService(this, "getBodyPartOne", "", new RequestCallBack() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                // Only a response that passes HttpUtil.checkResult is parsed. Otherwise nothing
                // changes and the list stays empty, so clicks keep being ignored.
                if(HttpUtil.checkResult(AcupointActivity.this,result)){
                    // The entries come as a JSON array string in the response's out field.
                    String outString = JSON.parseObject(result).getString("out");
                    Log.e("outString","---first--"+outString);
                    // The layout has exactly six slots. The lines below read indexes 0 to 5, so a
                    // response with fewer than six entries is shown as none, like a failed one,
                    // and any entry after the sixth is never shown.
                    List<AcupointClassify> subclassList = JSON.parseArray(outString,AcupointClassify.class);
                    if(subclassList.size() < 6) return;
                    // Entries are added rather than replaced, and loadData runs once per onCreate,
                    // so the list holds exactly this response. For example, a response of eight
                    // entries stores all eight, but only the first six reach a slot.
                    AcupointActivity.this.acupointFirstClassifyList.addAll(subclassList);
                    //更新界面
                    AcupointActivity.this.textView0.setText(acupointFirstClassifyList.get(0).getPart_name());
                    AcupointActivity.this.textView1.setText(acupointFirstClassifyList.get(1).getPart_name());
                    AcupointActivity.this.textView2.setText(acupointFirstClassifyList.get(2).getPart_name());
                    AcupointActivity.this.textView3.setText(acupointFirstClassifyList.get(3).getPart_name());
                    AcupointActivity.this.textView4.setText(acupointFirstClassifyList.get(4).getPart_name());
                    AcupointActivity.this.textView5.setText(acupointFirstClassifyList.get(5).getPart_name());
                    // All six icons use the same centred scale type and the same default drawable.
                    ImageUtil.display(acupointIV1,acupointFirstClassifyList.get(0).getPart_icon(),ImageView.ScaleType.CENTER,R.drawable.default_image);
                    ImageUtil.display(acupointIV2,acupointFirstClassifyList.get(1).getPart_icon(),ImageView.ScaleType.CENTER,R.drawable.default_image);
                    ImageUtil.display(acupointIV3,acupointFirstClassifyList.get(2).getPart_icon(),ImageView.ScaleType.CENTER,R.drawable.default_image);
                    ImageUtil.display(acupointIV4,acupointFirstClassifyList.get(3).getPart_icon(),ImageView.ScaleType.CENTER,R.drawable.default_image);
                    ImageUtil.display(acupointIV5,acupointFirstClassifyList.get(4).getPart_icon(),ImageView.ScaleType.CENTER,R.drawable.default_image);
                    ImageUtil.display(acupointIV6,acupointFirstClassifyList.get(5).getPart_icon(),ImageView.ScaleType.CENTER,R.drawable.default_image);
                }
            }

            // Neither onFinished nor onError adds anything to the base callback, so a failed
            // request leaves the slots unfilled and the list empty.
            @Override
            public void onFinished() {
                super.onFinished();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
            }
        });
    }

    /**
     * Maps the tapped image to the entry at the same position and opens
     * AcupointSecondClassifyActivity with that entry's part_id and part_name, the two keys that
     * activity reads from its extras.
     */
    @Override
    public void onClick(View v) {
        Bundle bundle=new Bundle();
        //等远程获取到数据后再操作
        if(acupointFirstClassifyList==null||acupointFirstClassifyList.size()==0){
           return;
        }

        switch (v.getId()) {
            // acupointIV1 maps to index 0, and so on up to acupointIV6, which maps to index 5.
            case R.id.acupointIV1:
                bundle.putString("part_id", acupointFirstClassifyList.get(0).getPart_id());
                bundle.putString("part_name", acupointFirstClassifyList.get(0).getPart_name());
                switchActivity(AcupointSecondClassifyActivity.class, bundle, false);
                break;
            case R.id.acupointIV2:
                bundle.putString("part_id", acupointFirstClassifyList.get(1).getPart_id());
                bundle.putString("part_name", acupointFirstClassifyList.get(1).getPart_name());
                switchActivity(AcupointSecondClassifyActivity.class, bundle, false);
                break;
            case R.id.acupointIV3:
                bundle.putString("part_id", acupointFirstClassifyList.get(2).getPart_id());
                bundle.putString("part_name", acupointFirstClassifyList.get(2).getPart_name());
                switchActivity(AcupointSecondClassifyActivity.class,bundle,false);
                break;
            case R.id.acupointIV4:
                bundle.putString("part_id", acupointFirstClassifyList.get(3).getPart_id());
                bundle.putString("part_name", acupointFirstClassifyList.get(3).getPart_name());
                switchActivity(AcupointSecondClassifyActivity.class,bundle,false);
                break;
            case R.id.acupointIV5:
                bundle.putString("part_id", acupointFirstClassifyList.get(4).getPart_id());
                bundle.putString("part_name", acupointFirstClassifyList.get(4).getPart_name());
                switchActivity(AcupointSecondClassifyActivity.class,bundle,false);
                break;
            case R.id.acupointIV6:
                bundle.putString("part_id", acupointFirstClassifyList.get(5).getPart_id());
                bundle.putString("part_name", acupointFirstClassifyList.get(5).getPart_name());
                switchActivity(AcupointSecondClassifyActivity.class,bundle,false);
                break;
            default:
                break;
        }
    }
}
