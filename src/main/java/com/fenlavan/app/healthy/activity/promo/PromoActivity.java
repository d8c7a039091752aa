/*
 * Shows one promotion's details and leads the user to sign up for it. onCreate reads the promotion
 * id, falling back to the "content_param" extra, and show_type. It then calls getData, which
 * fetches "getPromoByPromoId", fills the text views and keeps the parsed result in promo. The
 * apply button sends users without a stored user_id to LoginActivity. Otherwise it passes fields
 * of the loaded promo to PromoApplyActivity and closes this screen. A show_type of 1 marks the
 * user as already signed up and disables the button.
 */
package com.fenlavan.app.healthy.activity.promo;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.fenlavan.app.healthy.BaseActivity;
import com.fenlavan.app.healthy.R;
import com.fenlavan.app.healthy.activity.LoginActivity;
import com.fenlavan.app.healthy.callback.RequestCallBack;
import com.fenlavan.app.healthy.entity.Promo;
import com.fenlavan.app.healthy.util.DateFormat;
import com.fenlavan.app.healthy.util.HttpUtil;
import com.fenlavan.app.healthy.util.ImageUtil;
import com.fenlavan.app.healthy.util.Utils;
import com.fenlavan.app.healthy.view.CustomButton;

import java.util.HashMap;
import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_promo)
public class PromoActivity extends BaseActivity {

    @ViewInject(R.id.promoNameIV)
    TextView promoNameIV;// 活动名称
    @ViewInject(R.id.applyNumTV)
    TextView applyNumTV;// 报名人数
    @ViewInject(R.id.adminNameTV)
    TextView adminNameTV;// 发布人

    @ViewInject(R.id.typeNameTV)
    TextView typeNameTV;// 发布分类
    @ViewInject(R.id.groupNameTV)
    TextView groupNameTV;// 群体名称
    @ViewInject(R.id.beginTimeTV)
    TextView beginTimeTV;// 开始时间

    @ViewInject(R.id.endTimeTV)
    TextView endTimeTV;// 结束时间
    @ViewInject(R.id.objectTV)
    TextView objectTV;// 活动对象
    @ViewInject(R.id.numberLimitTV)
    TextView numberLimitTV;// 人数限制

    @ViewInject(R.id.addresssTV)
    TextView addresssTV;// 活动地址
    @ViewInject(R.id.notesTV)
    TextView notesTV;// 活动说明
    @ViewInject(R.id.phoneTV)
    TextView phoneTV;// 联系电话

    @ViewInject(R.id.applyBtn)
    CustomButton applyBtn;//在线报名
    @ViewInject(R.id.promoIconIV)
    ImageView promoIconIV;// 活动图标

    /**
     * Stays null until getData parses a promotion, and again after a failed or empty answer; the
     * apply click returns early while it is null.
     */
    Promo promo;

    String promo_id = "";
    /**
     * Bundle.getInt yields 0 when the extra is absent, so the button stays active by default.
     */
    int show_type =0;//0 显示报名 1不显示

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initStatusBar(this, R.color.white, true);
        initHeader("活动详情",false);
        Bundle bundle = getIntent().getExtras();
        if(bundle != null){
            promo_id = bundle.getString("promo_id");
            show_type = bundle.getInt("show_type");
            // When Utils.isNull reports promo_id as empty, the id is taken from "content_param"
            // instead.
            if(Utils.isNull(promo_id)) promo_id = bundle.getString("content_param");
        }
        getData();

        applyBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A user counts as logged in only when local storage holds a non-empty user_id.
                if(Utils.isNull(mLocalStorage.getString("user_id",""))){
                    switchActivity(LoginActivity.class, false);
                }else {
                    // 活动详情尚未加载成功
                    if(promo == null) return;
                    Bundle bundle = new Bundle();
                    bundle.putString("promo_id", promo_id);
                    // Sign-up count, names and icon are copied from the loaded promo, so
                    // PromoApplyActivity needs no request of its own to show them.
                    bundle.putInt("applyNum", promo.getSign_users());// 已报名人数
                    bundle.putString("store_name", promo.getStore_name());
                    bundle.putString("promo_name", promo.getPromo_name());
                    bundle.putString("promo_icon", promo.getPromo_icon());
                    // Formatted with type 4, the same format the detail view uses, so the sign-up
                    // page shows the same date text.
                    bundle.putString("end_time", DateFormat.formatDateByType(promo.getEnd_time(), 4));
                    switchActivity(PromoApplyActivity.class, bundle, true);
                    // Closing this screen means going back from the sign-up page skips the details
                    // page.
                    finish();
                }
            }
        });

        // 已报名时不可再次报名
        if(show_type == 1){
            applyBtn.setText("已报名");
            applyBtn.setEnabled(false);
        }
    }

    /**
     * 获取活动详情
     */
    private void getData(){
        Map<String,String> params = new HashMap<>();
        // If neither extra supplied an id, promo_id may be null here and is put into the map as
        // null.
        params.put("promo_id",promo_id);

        HttpUtil.callService(this, "getPromoByPromoId", params, new RequestCallBack() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                if(HttpUtil.checkResult(mContext, result)){
                    JSONObject jo = JSON.parseObject(result);
                    String outString = jo.getString("out");
                    // When "out" is absent the parse yields null, and the else branch below treats
                    // the promotion as ended.
                    promo = JSON.parseObject(outString,Promo.class);

                    if(promo != null){
                        promoNameIV.setText(promo.getPromo_name());
                        applyNumTV.setText(promo.getSign_users()+"人报名");
                        adminNameTV.setText(promo.getAdmin_name());
                        typeNameTV.setText(promo.getType_name());
                        groupNameTV.setText(promo.getStore_name());
                        beginTimeTV.setText(DateFormat.formatDateByType(promo.getBegin_time(),4));
                        endTimeTV.setText(DateFormat.formatDateByType(promo.getEnd_time(),4));
                        String val = promo.getUser_type_value();
                        // An empty value means no restriction on who may join, shown as "不限".
                        if(Utils.isNull(val)) val = "不限";
                        objectTV.setText(val);
                        // For example, a user_num of 0 shows "不限" and 30 shows "30人".
                        int num = promo.getUser_num();
                        if(num == 0) numberLimitTV.setText("不限");
                        else numberLimitTV.setText(num+"人");
                        addresssTV.setText(promo.getAddress());
                        notesTV.setText(promo.getNotes());
                        phoneTV.setText(promo.getStore_phone());

                        applyBtn.setClickable(true) ;

                        ImageUtil.display(promoIconIV,promo.getPromo_icon(), ImageView.ScaleType.FIT_XY,R.drawable.default_image);
                    }else {
                        // promo is null in this branch, so the button's click handler also returns
                        // without acting.
                        applyBtn.setClickable(false);
                        Toast.makeText(mContext,"非常抱歉，此活动已经结束",Toast.LENGTH_LONG).show();
                    }
                }
            }

            @Override
            public void onFinished() {
                super.onFinished();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex,isOnCallback);
                // After a failed request promo stays null, so the apply button does nothing for
                // logged-in users.
                Toast.makeText(mContext, "非常抱歉，数据加载失败", Toast.LENGTH_LONG).show();
            }
        });
    }
}
