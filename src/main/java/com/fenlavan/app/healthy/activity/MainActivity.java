/*
 * Hosts twelve tab fragments in a ViewPager tied to a TabLayout, starts location once the
 * coarse-location permission is held, and forwards some activity results to the tabs. addTab fills
 * two parallel lists that FragmentAdapter reads by position, so the call order in onCreate is the
 * tab order. Results started by this activity go to every attached tab, so each tab must check the
 * request code itself.
 */
package com.fenlavan.app.healthy.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import com.fenlavan.app.healthy.BaseActivity;
import com.fenlavan.app.healthy.HealthyApplication;
import com.fenlavan.app.healthy.R;
import com.fenlavan.app.healthy.activity.fragment.HealthyInfoFragment;
import com.fenlavan.app.healthy.activity.fragment.InfoFragment;
import com.fenlavan.app.healthy.activity.fragment.OrderFragment;
import com.fenlavan.app.healthy.activity.fragment.ServiceFragment;
import com.fenlavan.app.healthy.activity.fragment.ShopFragment;
import com.fenlavan.app.healthy.activity.fragment.TestFragment;
import com.fenlavan.app.healthy.activity.information.ContentWholeClassifyFragment;
import com.fenlavan.app.healthy.activity.fragment.HealthyFragment;
import com.fenlavan.app.healthy.activity.fragment.AccountFragment;
import com.fenlavan.app.healthy.activity.fragment.HomeFragment;
import com.fenlavan.app.healthy.activity.fragment.MyFragment;
import com.fenlavan.app.healthy.activity.fragment.StoreFragment;
import com.fenlavan.app.healthy.adapter.FragmentAdapter;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

/**
 * 主页：各页签的宿主
 */
@ContentView(R.layout.activity_main)
public class MainActivity extends BaseActivity {
    @ViewInject(R.id.mainPager)
    private ViewPager mainPager;
    @ViewInject(R.id.mainTabs)
    private TabLayout mainTabs;

    /**
     * Index i of fragments and index i of titles describe the same tab; only addTab appends, which
     * keeps both lists the same length.
     */
    private final List<Fragment> fragments = new ArrayList<>();
    private final List<String> titles = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initStatusBar(this, R.color.white, true);
        addTab(new HomeFragment(), "首页");
        addTab(new StoreFragment(), "商城");
        addTab(new ContentWholeClassifyFragment(), "资讯");
        addTab(new InfoFragment(), "健康资讯");
        addTab(new HealthyInfoFragment(), "养生");
        addTab(new HealthyFragment(), "社区");
        addTab(new OrderFragment(), "订单");
        addTab(new ShopFragment(), "门店");
        addTab(new MyFragment(), "我的");
        addTab(new AccountFragment(), "积分");
        addTab(new ServiceFragment(), "客服");
        addTab(new TestFragment(), "知健康");

        // The adapter is set first so that setupWithViewPager can build the tabs from its page
        // titles.
        mainPager.setAdapter(new FragmentAdapter(getSupportFragmentManager(), fragments, titles));
        mainTabs.setupWithViewPager(mainPager);
        // true allows one permission request if the permission is missing.
        startLocation(true);
    }

    /** 定位：有定位权限即开始，否则（首次）申请权限 */
    private void startLocation(boolean request) {
        // Only the coarse permission is checked; holding it is enough to start the application's
        // location service.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            ((HealthyApplication) getApplication()).locationService.start();
        } else if (request) {
            // Request code 1 asks for both location permissions at once; the answer arrives in
            // onRequestPermissionsResult below.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, 1);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passing false re-checks without asking again, so a denial ends here instead of prompting
        // in a loop; the request code is not examined.
        startLocation(false);
    }

    /** 列表行（适配器）经本页启动的帖子、话题、登录等页面，其结果转给各页签（页签自己启动的，由 super 交回） */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // In the support FragmentActivity, a request started by a fragment carries that fragment's
        // index plus one in the upper 16 bits: code 1 from the first fragment becomes 65537, and
        // 65537 >> 16 is 1, so it is skipped here. Only codes whose upper bits are 0 are
        // forwarded.
        if (requestCode >> 16 == 0) {
            for (Fragment fragment : fragments) {
                // Tabs the pager has not created yet are not added, and are skipped.
                if (fragment.isAdded()) {
                    fragment.onActivityResult(requestCode, resultCode, data);
                }
            }
        }
    }

    /**
     * Appends to both lists together so each title stays aligned with its fragment.
     */
    private void addTab(Fragment fragment, String title) {
        fragments.add(fragment);
        titles.add(title);
    }
}
