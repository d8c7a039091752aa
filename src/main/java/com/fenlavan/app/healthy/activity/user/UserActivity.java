/*
 * Personal centre screen: a header that shows the login state, plus entries that open other
 * screens. The login state is read from the user_id in local storage each time it is needed.
 * onResume shows either the login prompt or the stored name, phone and icon. onClick sends each
 * account-bound entry to LoginActivity when user_id is missing. initView wires every clickable
 * view to this activity, and onClick dispatches them by view id in one switch. Because the header
 * is rebuilt in onResume, coming back from a screen that changed local storage shows the new
 * values.
 */
package com.fenlavan.app.healthy.activity.user;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenlavan.app.healthy.BaseActivity;
import com.fenlavan.app.healthy.R;
import com.fenlavan.app.healthy.activity.LoginActivity;
import com.fenlavan.app.healthy.activity.common.NoticeListActivity;
import com.fenlavan.app.healthy.activity.common.SettingActivity;
import com.fenlavan.app.healthy.activity.promo.MyPromoActivity;
import com.fenlavan.app.healthy.activity.store.OrderListActivity;
import com.fenlavan.app.healthy.activity.store.ShopCartActivity;
import com.fenlavan.app.healthy.util.ImageUtil;
import com.fenlavan.app.healthy.util.StatusBarUtil;
import com.fenlavan.app.healthy.util.Utils;
import com.fenlavan.app.healthy.view.CustomButton;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 个人中心
 */
@ContentView(R.layout.activity_user)
public class UserActivity extends BaseActivity implements View.OnClickListener {

    @ViewInject(R.id.leftButton)
    private Button leftButton;
    @ViewInject(R.id.shopcartButton)
    private CustomButton shopcartButton;
    @ViewInject(R.id.settingButton)
    private CustomButton settingButton;
    @ViewInject(R.id.loginText)
    private TextView loginText;
    @ViewInject(R.id.promoLayout)
    private RelativeLayout promoLayout;

    @ViewInject(R.id.userInfoLayout)
    private LinearLayout userInfoLayout;
    @ViewInject(R.id.userInfoBtn)
    private ImageView userInfoBtn;
    @ViewInject(R.id.userNameText)
    private TextView userNameText;
    @ViewInject(R.id.userIconImage)
    private ImageView userIconImage;
    @ViewInject(R.id.userPhoneText)
    private TextView userPhoneText;
    @ViewInject(R.id.allOrderText)
    private TextView allOrderText;
    @ViewInject(R.id.allOrderBtn)
    private ImageView allOrderBtn;
    @ViewInject(R.id.allOrderImage)
    private ImageView allOrderImage;
    @ViewInject(R.id.payOrderImage)
    private ImageView payOrderImage;
    @ViewInject(R.id.receiveOrderImage)
    private ImageView receiveOrderImage;
    @ViewInject(R.id.commentOrderImage)
    private ImageView commentOrderImage;

    @ViewInject(R.id.noticeLayout)
    private RelativeLayout noticeLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The status bar is made transparent here, with no initStatusBar or initHeader call as in
        // the other user screens; back navigation comes from the layout's own leftButton.
        StatusBarUtil.transparencyBar(this);

        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Rebuilt on every resume, not only in onCreate, so the header follows a login or logout
        // done on other screens. A missing user_id reads as "" and is tested with Utils.isNull.
        if(Utils.isNull(mLocalStorage.getString("user_id",""))){
            userInfoLayout.setVisibility(View.GONE);
            // The round default icon is set again so a previous user's picture does not stay on
            // screen after logout.
            userIconImage.setImageResource(R.drawable.default_image_circle);
            loginText.setVisibility(View.VISIBLE);
        }else{
            loginText.setVisibility(View.GONE);
            userInfoLayout.setVisibility(View.VISIBLE);
            userNameText.setText(mLocalStorage.getString("user_name",""));
            String user_icon = mLocalStorage.getString("user_icon","");
            ImageUtil.display(userIconImage,user_icon,true,R.drawable.default_image);


            userPhoneText.setText(mLocalStorage.getString("user_phone",""));
        }
    }

    /**
     * Every listener is this activity, so any view added here also needs a case in onClick, or the
     * default branch ignores it.
     */
    private void initView() {
        leftButton.setOnClickListener(this);
        shopcartButton.setOnClickListener(this);
        settingButton.setOnClickListener(this);
        loginText.setOnClickListener(this);
        userInfoLayout.setOnClickListener(this);
        allOrderImage.setOnClickListener(this);
        allOrderText.setOnClickListener(this);
        allOrderBtn.setOnClickListener(this);
        receiveOrderImage.setOnClickListener(this);
        payOrderImage.setOnClickListener(this);
        commentOrderImage.setOnClickListener(this);
        userIconImage.setOnClickListener(this);
        noticeLayout.setOnClickListener(this);
        promoLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // A new Bundle is made for each click. Only the order cases fill it, each with a title, a
        // show_type from 0 to 3 and, for all but the full list, a status string.
        Bundle bundle = new Bundle();
        switch (v.getId()) {
            case R.id.leftButton:
                finish();
                break;
            case R.id.promoLayout:
                // Account-bound entries share the same guard: without a user_id they open
                // LoginActivity instead of their target.
                if(Utils.isNull(mLocalStorage.getString("user_id",""))) {
                    switchActivity(LoginActivity.class, false);
                }else{
                    switchActivity(MyPromoActivity.class, false);
                }
                break;
            case R.id.shopcartButton:
                if(Utils.isNull(mLocalStorage.getString("user_id",""))) {
                    switchActivity(LoginActivity.class, false);
                }else{
                    switchActivity(ShopCartActivity.class, false);
                }
                break;
            case R.id.settingButton:
                // Settings opens without the login check, as do the back button and the login
                // text.
                switchActivity(SettingActivity.class, false);
                break;
            case R.id.userIconImage:
            // The avatar and the info block share one case: logged out goes to login, logged in
            // goes to UserInfoActivity.
            case R.id.userInfoLayout:
                if(Utils.isNull(mLocalStorage.getString("user_id",""))){
                    switchActivity(LoginActivity.class,false);
                }else{
                    switchActivity(UserInfoActivity.class, false);
                }
                break;
            case R.id.loginText:
                // loginText is visible only while logged out (see onResume), so it needs no check.
                switchActivity(LoginActivity.class, false);
                break;
            case R.id.allOrderText:
            case R.id.allOrderBtn:
            case R.id.allOrderImage:
                if(Utils.isNull(mLocalStorage.getString("user_id",""))) {
                    switchActivity(LoginActivity.class, false);
                }else{
                    // The all-orders entry passes no status, so OrderListActivity gets only the
                    // title and show_type 0.
                    bundle.putString("title", "全部订单");
                    bundle.putInt("show_type", 0);
                    switchActivity(OrderListActivity.class, bundle, false);
                }
                break;
            case R.id.payOrderImage:
                if(Utils.isNull(mLocalStorage.getString("user_id",""))) {
                    switchActivity(LoginActivity.class, false);
                }else{
                    // The pay, receive and comment entries use show_type 1, 2 and 3, each with its
                    // own status value.
                    bundle.putString("title", "待付款订单");
                    bundle.putInt("show_type", 1);
                    bundle.putString("status","10");
                    switchActivity(OrderListActivity.class, bundle, false);
                }
                break;
            case R.id.receiveOrderImage:
                if(Utils.isNull(mLocalStorage.getString("user_id",""))) {
                    switchActivity(LoginActivity.class, false);
                }else{
                    bundle.putString("title", "待收货订单");
                    bundle.putInt("show_type", 2);
                    bundle.putString("status","12");
                    switchActivity(OrderListActivity.class, bundle, false);
                }
                break;
            case R.id.commentOrderImage:
                if(Utils.isNull(mLocalStorage.getString("user_id",""))) {
                    switchActivity(LoginActivity.class, false);
                }else{
                    bundle.putString("title", "待评论订单");
                    bundle.putInt("show_type", 3);
                    bundle.putString("status","13");
                    switchActivity(OrderListActivity.class, bundle, false);
                }
                break;
            case R.id.noticeLayout:
                if(Utils.isNull(mLocalStorage.getString("user_id",""))) {
                    switchActivity(LoginActivity.class, false);
                }else {
                    // The notice list is also behind the login guard, like the order and cart
                    // entries.
                    switchActivity(NoticeListActivity.class, false);
                }
                break;
            default:
                break;
        }
    }
}
