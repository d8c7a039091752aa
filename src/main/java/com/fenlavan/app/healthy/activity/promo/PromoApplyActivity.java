/*
 * Signs the current user up for one promotion, confirmed with an SMS code. onCreate copies the
 * fields PromoActivity put into the extras, and initView fills the header views, requests a code
 * at once and wires both buttons. sendSmsCode asks "getSms" to text the stored phone number and
 * starts a countdown on the code button when that succeeds. apply posts the code together with
 * user, promotion and phone to "promoSignUp" and reveals the success or the failure layout. The
 * apply button is disabled while its request is open and enabled again only when the sign-up
 * fails.
 */
package com.fenlavan.app.healthy.activity.promo;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenlavan.app.healthy.BaseActivity;
import com.fenlavan.app.healthy.R;
import com.fenlavan.app.healthy.callback.RequestCallBack;
import com.fenlavan.app.healthy.util.HttpUtil;
import com.fenlavan.app.healthy.util.ImageUtil;
import com.fenlavan.app.healthy.util.ViewUtil;
import com.fenlavan.app.healthy.view.CustomButton;

import java.util.HashMap;
import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_promoapply)
public class PromoApplyActivity extends BaseActivity {

    @ViewInject(R.id.resSuccLayout)
    private LinearLayout resSuccLayout;
    @ViewInject(R.id.resFailLayout)
    private LinearLayout resFailLayout;

    @ViewInject(R.id.promoIconIV)
    private ImageView promoIconIV;// 活动图标
    @ViewInject(R.id.applyNumTV)
    private TextView applyNumTV;// 已有多少人报名
    @ViewInject(R.id.endTimeTV1)
    private TextView endTimeTV1; // 活动结束时间
    @ViewInject(R.id.endTimeTV2)
    private TextView endTimeTV2; // 活动结束时间

    @ViewInject(R.id.applyBtn)
    private CustomButton applyBtn;// 报名按钮
    @ViewInject(R.id.getSMSCodeBtn)
    private CustomButton getSMSCodeBtn;// 获取验证码
    @ViewInject(R.id.userPhoneTV)
    private TextView userPhoneTV;// 注册手机号
    @ViewInject(R.id.smsCodeEdit)
    private EditText smsCodeEdit;// 验证码

    /**
     * Set once from the extras in onCreate; promo_name is also sent with each SMS request.
     */
    private String promo_id, promo_name,promo_icon,
            end_time,store_name;
    /**
     * Bundle.getInt gives 0 when PromoActivity did not pass the count.
     */
    private int applyNum;// 已报名人数

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initStatusBar(this, R.color.white, true);
        initHeader("在线报名", false);

        Bundle bundle = getIntent().getExtras();
        promo_id = bundle.getString("promo_id");

        applyNum = bundle.getInt("applyNum");
        promo_name = bundle.getString("promo_name");
        store_name = bundle.getString("store_name");
        promo_icon = bundle.getString("promo_icon");
        end_time = bundle.getString("end_time");
        initView();
    }

    private void initView() {

        // An empty string is shown and sent when no phone number is stored.
        String user_phone = mLocalStorage.getString("user_phone","");
        userPhoneTV.setText("已向您的"+user_phone+"号码发送验证码");
        // For example, an applyNum of 12 reads "目前已经有12人申请" with the 12 in red.
        String html = "目前已经有<font color=\"red\">"+applyNum+"</font>人申请";
        applyNumTV.setText(Html.fromHtml(html));

        ImageUtil.display(promoIconIV, promo_icon, ImageView.ScaleType.FIT_XY, R.drawable.default_image);

        // 默认伪点击一次“获取验证码”
        sendSmsCode();

        getSMSCodeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendSmsCode();
            }
        });

        applyBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                apply();
            }
        });

        // end_time arrives already formatted by PromoActivity, so it is shown as received.
        endTimeTV1.setText("活动截止日期：" + end_time);
        endTimeTV2.setText("活动截止日期：" + end_time);
    }

    /**
     * 申请活动
     */
    private void apply() {
        // Disabling first stops a second tap from posting a duplicate sign-up while the request is
        // open; the button stays disabled after a success.
        applyBtn.setEnabled(false);
        String user_id = mLocalStorage.getString("user_id", "");
        Map<String, String> params = new HashMap<>();
        params.put("user_id", user_id);
        params.put("promo_id",promo_id);
        // The code is trimmed of surrounding spaces; an empty field is still sent as an empty
        // string.
        params.put("sms_code",smsCodeEdit.getText().toString().trim());
        params.put("phone_no",mLocalStorage.getString("user_phone",""));
        params.put("apply_channel","1");
        HttpUtil.callService(this, "promoSignUp", params, new RequestCallBack() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                // On a reply that HttpUtil.checkResultToast rejects, the user can fix the code and
                // submit again.
                if (HttpUtil.checkResultToast(mContext, result)) {
                    resSuccLayout.setVisibility(View.VISIBLE);
                } else {
                    applyBtn.setEnabled(true);
                    resFailLayout.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFinished() {
                super.onFinished();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                // A network failure is treated like a refusal: the button becomes usable and the
                // failure layout appears.
                applyBtn.setEnabled(true);
                resFailLayout.setVisibility(View.VISIBLE);
            }
        });
    }

    // 发送短信验证码
    private void sendSmsCode() {
        // The button shows "发送中…" until a successful reply starts the countdown, or a refused
        // or failed one puts its label back.
        getSMSCodeBtn.setText("发送中…");
        // The number the code is sent to is the one stored locally, matching the number apply
        // later posts as phone_no.
        final String user_phone = mLocalStorage.getString("user_phone", "");
        Map<String, String> params = new HashMap<>();
        params.put("phone_no", user_phone);
        params.put("promo_name", promo_name);
        HttpUtil.callService(this, "getSms", params, new RequestCallBack() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                if (HttpUtil.checkResultToast(mContext, result)) {
                    // Only an accepted reply hands the button and its resting label to
                    // ViewUtil.CountDownTimer.
                    ViewUtil.CountDownTimer(getSMSCodeBtn, "获取验证码");
                    Toast.makeText(mContext, "验证码已发送，请注意查收", Toast.LENGTH_LONG).show();
                } else {
                    // Restoring the label right away lets the user ask for a new code at once.
                    getSMSCodeBtn.setText("获取验证码");
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                getSMSCodeBtn.setText("获取验证码");
            }
        });
    }
}
