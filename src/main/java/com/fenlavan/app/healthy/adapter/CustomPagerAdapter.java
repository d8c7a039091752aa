/*
 * Pager adapter whose page objects are the given views themselves: pages are added to and removed
 * from the container on demand, while the list keeps every view for reuse.
 */
package com.fenlavan.app.healthy.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Pages of a ViewPager given as views, each with its tab title.
 */
public class CustomPagerAdapter extends PagerAdapter {
    private List<View> pageViews;
    private List<String> titles;

    public CustomPagerAdapter(List<View> pageViews, List<String> titles) {
        this.pageViews = pageViews;
        this.titles = titles;
    }

    @Override
    public int getCount() {
        return pageViews.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Identity comparison works because instantiateItem returns the view itself as the page
        // key.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = pageViews.get(position);
        // The same view object is re-added each time the page comes back; destroyItem removes it
        // first, so it never has two parents.
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // titles must be at least as long as pageViews, or this throws for the later positions.
        return titles.get(position);
    }
}
