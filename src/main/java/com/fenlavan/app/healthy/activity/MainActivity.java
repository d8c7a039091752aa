package com.fenlavan.app.healthy.activity;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import com.fenlavan.app.healthy.BaseActivity;
import com.fenlavan.app.healthy.R;
import com.fenlavan.app.healthy.activity.fragment.HealthyInfoFragment;
import com.fenlavan.app.healthy.activity.fragment.InfoFragment;
import com.fenlavan.app.healthy.activity.fragment.OrderFragment;
import com.fenlavan.app.healthy.activity.fragment.ServiceFragment;
import com.fenlavan.app.healthy.activity.fragment.ShopFragment;
import com.fenlavan.app.healthy.activity.fragment.TestFragment;
import com.fenlavan.app.healthy.activity.information.ContentWholeClassifyFragment;
import com.fenlavan.app.healthy.activity.fragment.HealthyFragment;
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

    private final List<Fragment> fragments = new ArrayList<>();
    private final List<String> titles = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initStatusBar(this, R.color.white, true);
        // home (issue 9)

        addTab(new ContentWholeClassifyFragment(), "资讯");
        addTab(new InfoFragment(), "健康资讯");
        addTab(new HealthyInfoFragment(), "养生");

        addTab(new HealthyFragment(), "社区");

        // store (issue 8)
        addTab(new OrderFragment(), "订单");
        addTab(new ShopFragment(), "门店");

        // personal centre (issue 9)

        addTab(new ServiceFragment(), "客服");

        addTab(new TestFragment(), "知健康");

        mainPager.setAdapter(new FragmentAdapter(getSupportFragmentManager(), fragments, titles));
        mainTabs.setupWithViewPager(mainPager);
    }

    private void addTab(Fragment fragment, String title) {
        fragments.add(fragment);
        titles.add(title);
    }
}
