/*
 * Hosts two tabs over a ViewPager, a game list and a health self-test, built once in onCreate. Tab
 * titles and fragments are kept in two lists that FragmentAdapter receives together. The TabLayout
 * is then bound to the pager, so selecting a tab and swiping pages stay in step.
 */
package com.fenlavan.app.healthy.activity.home;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import com.fenlavan.app.healthy.BaseActivity;
import com.fenlavan.app.healthy.R;
import com.fenlavan.app.healthy.activity.fragment.GameListFragment;
import com.fenlavan.app.healthy.activity.information.ContentHealthTestFragment;
import com.fenlavan.app.healthy.adapter.FragmentAdapter;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * Description:益智游戏与健康自测
 */
@ContentView(R.layout.activity_game_health)
public class GameAndHealthTestActivity extends BaseActivity {


    @ViewInject(R.id.gonePager)
    private ViewPager gonePager;
    @ViewInject(R.id.goneTabLayout)
    private TabLayout goneTabLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initStatusBar(this, R.color.white, true);
        initHeader("感寿互动", false);
        initView();
    }
    /**
     * 初始化界面
     */
    private void initView(){
        initViewPager();
    }

    /**
     * 初始化
     */
    private void initViewPager() {
        // Two titles give two tabs, and the loop adds one tab per title in list order.
        List<String> titles = new ArrayList<>();
        titles.add("益智游戏");
        titles.add("健康自测");
        for (int i = 0; i < titles.size(); i++) {
            goneTabLayout.addTab(goneTabLayout.newTab().setText(titles.get(i)));
        }

        // Fragments must be added in the same order as the titles: position 0 pairs with 益智游戏 and
        // position 1 with 健康自测.
        List<Fragment> fragments = new ArrayList<>();
        GameListFragment game = new GameListFragment();
        ContentHealthTestFragment healthTest = new ContentHealthTestFragment();
        fragments.add(game);
        fragments.add(healthTest);
        FragmentAdapter mFragmentAdapter = new FragmentAdapter(getSupportFragmentManager(),fragments,titles);
        gonePager.setAdapter(mFragmentAdapter);
        //将TabLayout与ViewPager绑定在一起
        goneTabLayout.setupWithViewPager(gonePager);
        //指示器
        goneTabLayout.setTabsFromPagerAdapter(mFragmentAdapter);
        // Fixed mode spreads both tabs across the full width of the bar instead of a scrolling
        // strip.
        goneTabLayout.setTabMode(TabLayout.MODE_FIXED) ;//TabLayout的模式
    }
}
