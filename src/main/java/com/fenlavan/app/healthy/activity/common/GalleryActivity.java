/*
 * Shows the images whose addresses arrive in the "imgs" extra as ViewPager pages titled by
 * position, opens at the "item" index, and closes when any image is tapped.
 */
package com.fenlavan.app.healthy.activity.common;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.fenlavan.app.healthy.BaseActivity;
import com.fenlavan.app.healthy.R;
import com.fenlavan.app.healthy.adapter.CustomPagerAdapter;
import com.fenlavan.app.healthy.util.ImageUtil;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

/**
 * 帖子图片全屏浏览：extras "imgs" (String[]) and "item" (the index to open at). A tap closes it.
 */
@ContentView(R.layout.activity_gallery)
public class GalleryActivity extends BaseActivity {
    @ViewInject(R.id.galleryPager)
    private ViewPager galleryPager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The extra is required: without it imgs is null and the loop fails at imgs.length.
        final String[] imgs = getIntent().getStringArrayExtra("imgs");
        List<View> pageViews = new ArrayList<>();
        final List<String> titles = new ArrayList<>();
        for (int i = 0; i < imgs.length; i++) {
            ImageView image = new ImageView(this);
            // Fit-centre keeps the whole image visible; default_image is the fallback picture
            // handed to ImageUtil.
            ImageUtil.display(image, imgs[i], ImageView.ScaleType.FIT_CENTER, R.drawable.default_image);
            image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            pageViews.add(image);
            // Titles count from 1, e.g. the third of five images is titled "3/5".
            titles.add((i + 1) + "/" + imgs.length);
        }
        galleryPager.setAdapter(new CustomPagerAdapter(pageViews, titles));
        // Defaults to the first page; it is called after setAdapter so the requested page exists.
        galleryPager.setCurrentItem(getIntent().getIntExtra("item", 0));
    }
}
