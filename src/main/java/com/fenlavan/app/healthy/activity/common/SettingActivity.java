/*
 * Settings screen that routes taps on its rows to a password change, three server pages shown in
 * ViewActivity, or logout. Whether a user is signed in is read from the stored user_id; without
 * one, the logout button and password row are hidden. A successful password change sends the user
 * to LoginActivity, and logout clears local storage and broadcasts the sign-out before closing
 * this screen.
 */
package com.fenlavan.app.healthy.activity.common;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.fenlavan.app.healthy.BaseActivity;
import com.fenlavan.app.healthy.R;
import com.fenlavan.app.healthy.activity.LoginActivity;
import com.fenlavan.app.healthy.activity.user.ModifyPwdAcitivity;
import com.fenlavan.app.healthy.util.Utils;
import com.fenlavan.app.healthy.view.CustomButton;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 设置页面
 */
@ContentView(R.layout.activity_setting)
public class SettingActivity extends BaseActivity implements View.OnClickListener {

    @ViewInject(R.id.modifyPwdTV)
    TextView modifyPwdTV;
    @ViewInject(R.id.privacyTV)
    TextView privacyTV;
    @ViewInject(R.id.aboutAppTV)
    TextView aboutAppTV;
    @ViewInject(R.id.helpTV)
    TextView helpTV;
    @ViewInject(R.id.logoutBtn)
    CustomButton logoutBtn;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initStatusBar(this, R.color.white, true);
        initHeader("系统设置",false);
        logoutBtn.setOnClickListener(this);
        aboutAppTV.setOnClickListener(this);
        privacyTV.setOnClickListener(this);
        modifyPwdTV.setOnClickListener(this);
        helpTV.setOnClickListener(this);
        String user_id=mLocalStorage.getString("user_id","");
        // When Utils.isNull accepts the stored user_id, the rows that need a signed-in user are
        // hidden.
        if(Utils.isNull(user_id)){
            logoutBtn.setVisibility(View.GONE);
            modifyPwdTV.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // A fresh Bundle is built on every tap. Only the three page cases fill it, each with a
        // content_url formed from the server_url resource plus an API path.
        Bundle bundle=new Bundle();
        switch (v.getId()){
            case R.id.modifyPwdTV:///修改密码
                // Request code 100 is the one onActivityResult checks.
                switchActivityForResult(ModifyPwdAcitivity.class,100,false);
                break;
            case R.id.helpTV:///帮助
                bundle.putString("content_url",getString(R.string.server_url) + "/api/common/help");
                switchActivity(ViewActivity.class,bundle,false);
                break;
            case R.id.privacyTV:///隐私
                bundle.putString("content_url",getString(R.string.server_url) + "/api/common/regProtocol");
                switchActivity(ViewActivity.class,bundle,false);
                break;
            case R.id.aboutAppTV://关于
                bundle.putString("content_url",getString(R.string.server_url) + "/api/common/aboutApp");
                switchActivity(ViewActivity.class,bundle,false);
                break;
            case R.id.logoutBtn:///注销
                logout();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK from the password screen leads on to LoginActivity; cancelling the
        // password change leaves the user here.
        if(requestCode==100&&resultCode==RESULT_OK)
            switchActivity(LoginActivity.class,true);
    }

    private void logout(){
        // Clears the user's data from local storage, not only the user id.
        mLocalStorage.clear();
        // Storage is cleared before the broadcast is sent, so any receiver that reads it then
        // finds no user_id.
        sendLoginOutBroadcast();
        finish();
    }

    /**
     * 发送退出登录广播
     */
    private void sendLoginOutBroadcast() {
        // Sends action com.fenlavan.userchange with userState false, which tells receivers
        // registered for that action that the user has signed out.
        Intent intent = new Intent();
        intent.setAction("com.fenlavan.userchange");
        intent.putExtra("userState", false);
        sendBroadcast(intent);
    }
}
