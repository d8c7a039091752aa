/*
 * Builds a three-page introduction pager with one centred text page per PAGES label, and passes
 * the same labels as page titles. When the start button is pressed, it writes the isGuide flag to
 * local storage and then moves on to MainActivity.
 */
package com.fenlavan.app.healthy.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.fenlavan.app.healthy.BaseActivity;
import com.fenlavan.app.healthy.R;
import com.fenlavan.app.healthy.adapter.CustomPagerAdapter;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 引导页：首次启动时展示，之后直接进入主页
 */
@ContentView(R.layout.activity_guide)
public class GuideActivity extends BaseActivity {
    /**
     * Each label yields one page, so adding an entry adds a page; the array also serves, through
     * Arrays.asList, as the titles list, so pages and titles always match in count.
     */
    private static final String[] PAGES = {"健康资讯", "健康社区", "健康商城"};

    @ViewInject(R.id.guidePager)
    private ViewPager guidePager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        List<View> views = new ArrayList<>();
        for (String page : PAGES) {
            TextView textView = new TextView(this);
            textView.setText(page);
            textView.setTextSize(24);
            textView.setGravity(Gravity.CENTER);
            views.add(textView);
        }
        // CustomPagerAdapter uses these TextViews themselves as the page objects.
        guidePager.setAdapter(new CustomPagerAdapter(views, Arrays.asList(PAGES)));
    }

    @Event(R.id.startBtn)
    private void onStartClick(View view) {
        // The flag is written before the switch, so it is stored even if this screen is torn down
        // during the switch.
        mLocalStorage.putString("isGuide", "1");
        switchActivity(MainActivity.class, true);
    }
}
