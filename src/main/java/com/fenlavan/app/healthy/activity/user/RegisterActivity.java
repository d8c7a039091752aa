/*
 * Registers a new account by phone number with an SMS code. The send-code button checks that a
 * phone number was typed. sendSmsCode then asks the getSms service for a code, and on an accepted
 * result ViewUtil starts a countdown on that button. The register button runs regUser, which
 * checks that all four fields are filled and the two passwords match. It then sends the phone,
 * code, password and a fixed reg_channel to userRegister while the button is disabled and a
 * progress dialog shows. A successful registration only shows a toast and closes the screen;
 * nothing is written to local storage.
 */
package com.fenlavan.app.healthy.activity.user;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.fenlavan.app.healthy.BaseActivity;
import com.fenlavan.app.healthy.R;
import com.fenlavan.app.healthy.callback.RequestCallBack;
import com.fenlavan.app.healthy.util.HttpUtil;
import com.fenlavan.app.healthy.util.Utils;
import com.fenlavan.app.healthy.util.ViewUtil;
import com.fenlavan.app.healthy.view.CustomButton;

import java.util.HashMap;
import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 用户注册
 */
@ContentView(R.layout.activity_register)
public class RegisterActivity extends BaseActivity {

    @ViewInject(R.id.phone_text)
    EditText phone_text;
    @ViewInject(R.id.user_password_text)
    EditText user_password_text;
    @ViewInject(R.id.confirm_password_text)
    EditText confirm_password_text;
    @ViewInject(R.id.smcode_text)
    EditText smcode_text;
    @ViewInject(R.id.sendSmsBtn)
    CustomButton sendSmsBtn;
    @ViewInject(R.id.regBtn)
    CustomButton regBtn;
    @ViewInject(R.id.login_btn)
    CustomButton login_btn;
    private String phoneNo;
    private ProgressDialog progressDialog;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initStatusBar(this, R.color.white, true);
        initHeader("注册", false);
        progressDialog = new ProgressDialog(this);
        initView();
    }

    private void initView() {
        sendSmsBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the phone field is checked here. sendSmsCode reads the field again itself,
                // so it sends whatever the field holds at that moment.
                String user_phone=phone_text.getText().toString();
                if(Utils.isNull(user_phone)) {
                    Toast.makeText(RegisterActivity.this, "请输入手机号码", Toast.LENGTH_LONG).show();
                }else{
                    sendSmsCode();
                }
            }
        });

        regBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                regUser();
            }
        });
    }

    private void regUser() {
        String smscode = smcode_text.getText().toString();
        String pwd = user_password_text.getText().toString();
        String confirmPwd = confirm_password_text.getText().toString();
        String user_phone=phone_text.getText().toString();
        Log.i("REG",user_phone+"phoneNo--");
        // All four fields must pass Utils.checkNull before the passwords are compared. The
        // confirmation is used only for that comparison and is not sent.
        if (!Utils.checkNull(new String[]{user_phone,smscode, pwd, confirmPwd})) {
            Toast.makeText(RegisterActivity.this, "请输入信息", Toast.LENGTH_LONG).show();
            return;
        }
        if (!pwd.equals(confirmPwd)) {
            Toast.makeText(RegisterActivity.this, "密码不一致", Toast.LENGTH_LONG).show();
            return;
        }
        // Disabled so the same registration cannot be sent twice while the request is running.
        regBtn.setEnabled(false);
        progressDialog.setMessage("正在注册中…");
        progressDialog.setIndeterminate(true);
        progressDialog.show();

        Map<String, String> params = new HashMap<>();
        params.put("user_phone", user_phone);
        params.put("sms_code", smscode);
        params.put("user_password",pwd);
        params.put("reg_channel","1");
        HttpUtil.callService(this,"userRegister",params,new RequestCallBack(){
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                if(HttpUtil.checkResultToast(mContext,result)){
                    Toast.makeText(mContext, "注册成功", Toast.LENGTH_LONG).show();
                    finish();
                }
            }
            @Override
            public void onFinished() {
                super.onFinished();
                progressDialog.dismiss();
                // The button is enabled again in onFinished whatever the result, so a rejected
                // registration can be retried straight away.
                regBtn.setEnabled(true);
            }
        });
    }


    private void sendSmsCode(){
        // The label changes before the request is sent. Only an accepted result hands the button
        // to the countdown.
        sendSmsBtn.setText("发送中…");
        String user_phone=phone_text.getText().toString();
        Map<String, String> params = new HashMap<>();
        params.put("phone_no", user_phone);
        HttpUtil.callService(this,"getSms",params,new RequestCallBack(){
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                if(HttpUtil.checkResultToast(mContext,result)){
                    JSON.parseObject(result);
                    // The countdown starts only after checkResultToast accepts the reply; the
                    // phone number alone is not enough.
                    ViewUtil.CountDownTimer(sendSmsBtn,"获取验证码");
                    Toast.makeText(mContext, "验证码已发送，请注意查收", Toast.LENGTH_LONG).show();
                }
            }
        });
    }
}
