/*
 * Hosts two fragment tabs, an article list and a video list, under a fixed header. initViewPager
 * adds the tab titles, builds the fragments in the same order, hands both lists to FragmentAdapter
 * and then links the tab strip to the pager.
 */
package com.fenlavan.app.healthy.activity.information;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import com.fenlavan.app.healthy.BaseActivity;
import com.fenlavan.app.healthy.R;
import com.fenlavan.app.healthy.adapter.FragmentAdapter;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_gong_content)
public class GongContentListActivity extends BaseActivity {

    @ViewInject(R.id.goneTabLayout)
    private TabLayout goneTabLayout;

    @ViewInject(R.id.gonePager)
    private ViewPager gonePager;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initStatusBar(this, R.color.white, true);
        initHeader("长寿功法", false);
        initView();
    }
    private void initView() {
        initViewPager();
    }

    private void initViewPager() {
        List<String> titles=new ArrayList<>();
        titles.add("功法资讯");
        titles.add("功法视频");
        // These tabs are replaced once setupWithViewPager rebuilds the strip from the adapter.
        for (int i=0;i<titles.size();i++) {
            goneTabLayout.addTab(goneTabLayout.newTab().setText(titles.get(i)));
        }
        List<Fragment> fragments=new ArrayList<>();
        // The fragments must stay in the same order as titles: index 0 is the article list and
        // index 1 the video list.
        fragments.add(new ContentListFragment());
        fragments.add(new ContentVideoListFragment());

        FragmentAdapter mFragmentAdapter = new FragmentAdapter(getSupportFragmentManager(), fragments,titles);
        gonePager.setAdapter(mFragmentAdapter);
        goneTabLayout.setupWithViewPager(gonePager);//将TabLayout和viewpager关联起来
        // Sets the tabs again from the adapter's titles, which matches what linking the pager
        // already produced.
        goneTabLayout.setTabsFromPagerAdapter(mFragmentAdapter);
        // Fixed mode spreads the two tabs over the full strip width instead of scrolling.
        goneTabLayout.setTabMode(TabLayout.MODE_FIXED);


    }

}
