/*
 * Builds the profile screen: a header whose content depends on whether a user id is stored, a
 * two-tab pager of child fragments, and buttons that lead to settings, login or the user-info
 * screen. onResume rereads the stored user fields each time the fragment comes back, so logging in
 * or out on another screen shows up here. onClick sends the cart button and the user header to
 * login while no user id is stored.
 */
package com.fenlavan.app.healthy.activity.fragment;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenlavan.app.healthy.R;
import com.fenlavan.app.healthy.activity.LoginActivity;
import com.fenlavan.app.healthy.activity.common.SettingActivity;
import com.fenlavan.app.healthy.activity.store.ShopCartActivity;
import com.fenlavan.app.healthy.activity.user.UserInfoActivity;
import com.fenlavan.app.healthy.adapter.FragmentAdapter;
import com.fenlavan.app.healthy.util.ImageUtil;
import com.fenlavan.app.healthy.util.Utils;
import com.fenlavan.app.healthy.view.CustomButton;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 我的
 */
@ContentView(R.layout.fragment_my)
public class MyFragment extends BaseFragment implements View.OnClickListener {

    @ViewInject(R.id.settingButton)
    private CustomButton settingButton;
    @ViewInject(R.id.shopcartButton)
    private CustomButton shopcartButton;

    @ViewInject(R.id.userTabLayout)
    private TabLayout userTabLayout;

    @ViewInject(R.id.userPager)
    private ViewPager userPager;

    @ViewInject(R.id.userIconImage)
    private ImageView userIconImage;
    @ViewInject(R.id.userNameText)
    private TextView userNameText;
    @ViewInject(R.id.userPhoneText)
    private TextView userPhoneText;
    @ViewInject(R.id.userInfoLayout)
    private LinearLayout userInfoLayout;
    @ViewInject(R.id.loginText)
    private TextView loginText;
    @ViewInject(R.id.userInfoBtn)
    private ImageView userInfoBtn;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initView uses the view fields, so it runs after the base class has created the view.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        initView();
        return view;
    }

    private void initView() {
        shopcartButton.setOnClickListener(this);
        // The cart button gets a listener but starts hidden, so its case in onClick fires only if
        // the button is made visible.
        shopcartButton.setVisibility(View.GONE);
        settingButton.setOnClickListener(this);
        loginText.setOnClickListener(this);
        userInfoLayout.setOnClickListener(this);
        userIconImage.setOnClickListener(this);
        initViewPager();
    }

    private void initViewPager() {

        // The same titles list labels the tabs and goes to the adapter, matched by index with
        // fragments: index 0 is my posts, index 1 is my favourites.
        List<String> titles = new ArrayList<>();
        titles.add("我的帖子");
        titles.add("我的收藏");
        for(int i = 0;i < titles.size();i++){
            userTabLayout.addTab(userTabLayout.newTab().setText(titles.get(i)));
        }
        List<Fragment> fragments = new ArrayList<>();
        fragments.add(new MyPostFragment());
        fragments.add(new CollectPostFragment());

        // Fragments nested inside a fragment go through getChildFragmentManager, so they follow
        // this fragment's lifecycle.
        FragmentAdapter mFragmentAdapter = new FragmentAdapter(getChildFragmentManager(),fragments,titles);
        userPager.setAdapter(mFragmentAdapter);
        userTabLayout.setupWithViewPager(userPager);
        userTabLayout.setTabsFromPagerAdapter(mFragmentAdapter);
        // Fixed mode spreads the two tabs across the width instead of letting them scroll.
        userTabLayout.setTabMode(TabLayout.MODE_FIXED);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.shopcartButton:{
                if(Utils.isNull(mLocalStorage.getString("user_id",""))){
                    switchActivity(LoginActivity.class);
                }else{
                    switchActivity(ShopCartActivity.class);
                }
            }
            break;
            case R.id.settingButton:{
                switchActivity(SettingActivity.class);
            }
            break;
            case R.id.userIconImage:
            // The icon and the header both open user info when a user id is stored, and login
            // otherwise.
            case R.id.userInfoLayout:{
                if(Utils.isNull(mLocalStorage.getString("user_id",""))){
                    switchActivity(LoginActivity.class);
                }else{
                    switchActivity(UserInfoActivity.class);
                }
            }
            break;
            case R.id.loginText:{
                switchActivity(LoginActivity.class);
            }

            break;
            default:
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // An empty user_id means no one is logged in: the header is hidden, the default round
        // image is shown and the login prompt appears.
        if(Utils.isNull(mLocalStorage.getString("user_id",""))){
            userInfoLayout.setVisibility(View.GONE);
            userIconImage.setImageResource(R.drawable.default_image_circle);
            loginText.setVisibility(View.VISIBLE);
        }else{
            loginText.setVisibility(View.GONE);
            userInfoLayout.setVisibility(View.VISIBLE);
            userNameText.setText(mLocalStorage.getString("user_name",""));
            String user_icon = mLocalStorage.getString("user_icon", "");
            ImageUtil.display(userIconImage, user_icon, true, R.drawable.default_image);
            userPhoneText.setText(mLocalStorage.getString("user_phone",""));
        }
    }
}
