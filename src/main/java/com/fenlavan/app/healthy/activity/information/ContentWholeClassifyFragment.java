/*
 * Shows the child categories of a fixed parent category as swipeable tabs inside a fragment, each
 * tab holding its own pull-to-refresh article list. onCreateView builds the root view, sets a
 * fixed header and calls initView, which requests the child categories. That callback fills
 * subclassList1 and isload1 and calls initYS to build one page and tab per child. initYSView sets
 * up each page's list and starts its first refresh, and every refresh or load-more goes through
 * getContentList, which writes server rows into that page's list and stops the matching spinner.
 */
package com.fenlavan.app.healthy.activity.information;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.jcodecraeer.xrecyclerview.ProgressStyle;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.fenlavan.app.healthy.R;
import com.fenlavan.app.healthy.activity.fragment.BaseFragment;
import com.fenlavan.app.healthy.adapter.CustomPagerAdapter;
import com.fenlavan.app.healthy.adapter.InfoRecyclerViewAdapter;
import com.fenlavan.app.healthy.callback.RequestCallBack;
import com.fenlavan.app.healthy.entity.Content;
import com.fenlavan.app.healthy.entity.ContentClass;
import com.fenlavan.app.healthy.util.HttpUtil;
import com.fenlavan.app.healthy.util.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**全部分类
 */
@ContentView(R.layout.activity_contentlist)
public class ContentWholeClassifyFragment extends BaseFragment {

    /**
     * Bound from the activity_contentlist layout through the ContentView and ViewInject
     * annotations; initView shows the wrapper, and initYS fills the tab strip and the pager.
     */
    @ViewInject(R.id.tabLayout1)
    private LinearLayout tabLayout1;
    @ViewInject(R.id.infoTabLayout1)
    private TabLayout infoTabLayout1;
    @ViewInject(R.id.infoPager1)
    private ViewPager infoPager1;

    /**
     * One inflated page per child category, in server order, so index i lines up with
     * mTabTextList1, subclassList1 and isload1.
     */
    private List<View> pageViews1;
    private List<String> mTabTextList1;
    private LayoutInflater mInflater;
    private CustomPagerAdapter adapter1;
    /**
     * Child categories from the last successful category request; the list listeners of page i
     * read element i when they fire.
     */
    List<ContentClass> subclassList1;
    /**
     * One set-up flag per page; it is null until the category callback sizes it, so initYSView
     * must not run before that callback.
     */
    boolean[] isload1 = null;
    /**
     * Rows loaded since the last refresh; the next page is asked from the list's own size, not from this.
     */
    int start_index1;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // initView runs after the base class builds the root view, because it uses the injected
        // views and mActivity.
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        initHeader(rootView, "资讯", false);

        // 资讯分类
        initView();
        return rootView;
    }

    private void initView() {

        // Recreated on every view creation and filled again by initYS; they must exist before the
        // category callback appends to them.
        pageViews1 = new ArrayList<View>();
        mTabTextList1 = new ArrayList<String>();
        tabLayout1.setVisibility(View.VISIBLE);// 显示分类栏
        mInflater = LayoutInflater.from(mActivity);
        // The parent category id is fixed here, so this fragment always lists the same group of
        // child categories.
        loadSubClassData("d5f9637d621e11e7b0820894ef159f97");// 加载资讯分类
    }

    /**
     * 加载资讯子分类数据
     *
     * @param class_id
     *            父分类id
     */
    private void loadSubClassData(String class_id) {
        Map<String, String> paramMap = new HashMap<String, String>();
        paramMap.put("class_id", class_id);
        HttpUtil.callService(mActivity, "getContentClassIsLevelTwoByBClassId", paramMap, new RequestCallBack() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                // The out field of the reply is read as a JSON array of categories; if that gives
                // null, the fragment builds no pages and stays empty.
                String outString = JSON.parseObject(result).getString("out");
                List<ContentClass> ysclassList = JSON.parseArray(outString, ContentClass.class);
                if (ysclassList == null) {
                    return;
                }
                subclassList1 = ysclassList;
                // A fresh all-false array, so every page of the new category list still needs its
                // list set up.
                isload1 = new boolean[ysclassList.size()];
                initYS();
            }
        });
    }

    /**
     * Builds pages and titles once per view. The pager's adapter check stops a second callback
     * from adding duplicate pages.
     */
    private void initYS() {
        if (infoPager1.getAdapter() == null) {
            for (ContentClass contentClass : subclassList1) {
                View view = mInflater.inflate(R.layout.view_info_ys, null);
                pageViews1.add(view);
                mTabTextList1.add(contentClass.getClass_name());
                infoTabLayout1.addTab(infoTabLayout1.newTab().setText(contentClass.getClass_name()));
            }
            adapter1 = new CustomPagerAdapter(pageViews1, mTabTextList1);
            infoPager1.setAdapter(adapter1);
            infoTabLayout1.setupWithViewPager(infoPager1);// 将TabLayout和viewpager关联起来
            // The listener only logs the selected position; page lists are set up all at once in
            // the loop below, not when a page is selected.
            infoPager1.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    Log.i("OnPageChangeListener==", "position=" + position);

                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
            // Each page gets its own new list, shared by its adapter and its load callbacks, which
            // keeps each category's rows on its own page.
            for (int i = 0; i <pageViews1.size(); i++) {
                List<Content> contents = new ArrayList<Content>();
                initYSView(pageViews1.get(i), i, contents);
            }
            // Four or more titles scroll, while three or fewer stay in fixed mode.
            if (mTabTextList1 != null && mTabTextList1.size() > 3) {
                infoTabLayout1.setTabMode(TabLayout.MODE_SCROLLABLE);
            } else {
                infoTabLayout1.setTabMode(TabLayout.MODE_FIXED);
            }
        }

    }

    /**
     * Sets up the list on page i only once, guarded by isload1[i]; i must index both subclassList1
     * and isload1.
     */
    public void initYSView(View convertView, final int i, final List<Content> contents) {

        if (!isload1[i]) {
            // Display type 0 is always passed here; the adapter reads the same contents list that
            // getContentList changes, so notifyDataSetChanged redraws it.
            final InfoRecyclerViewAdapter ysAdapter = new InfoRecyclerViewAdapter(mActivity, contents,0);
            final XRecyclerView xRecyclerView1 = (XRecyclerView) convertView.findViewById(R.id.xRecyclerView);
            final TextView res_text1 = (TextView) convertView.findViewById(R.id.res_text);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mActivity);
            linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            xRecyclerView1.setLayoutManager(linearLayoutManager);
            xRecyclerView1.setRefreshProgressStyle(ProgressStyle.BallSpinFadeLoader);
            xRecyclerView1.setLoadingMoreProgressStyle(7);
            xRecyclerView1.setArrowImageView(R.drawable.arrow_downgrey);
            // Both callbacks pass this page's own adapter, list view, message text and contents,
            // with an empty parent_class, so each page loads only its own category.
            xRecyclerView1.setLoadingListener(new XRecyclerView.LoadingListener() {
                @Override
                public void onRefresh() {
                    ContentClass contentClass = subclassList1.get(i);
                    getContentList(true, contentClass.getClass_id(), "", ysAdapter, xRecyclerView1, res_text1, contents);
                }

                @Override
                public void onLoadMore() {
                    ContentClass contentClass = subclassList1.get(i);
                    getContentList(false, contentClass.getClass_id(), "", ysAdapter, xRecyclerView1, res_text1, contents);
                }
            });
            xRecyclerView1.setAdapter(ysAdapter);
            // Must follow setLoadingListener and setAdapter: setting the refresh state runs
            // onRefresh, which fetches the first ten rows.
            xRecyclerView1.setRefreshing(true);
            // Tapping the message starts another refresh, the retry path after an empty or failed
            // load.
            res_text1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    xRecyclerView1.setRefreshing(true);
                }
            });
            // res_text is the empty view, so the texts that getContentList writes show only while
            // contents holds no rows.
            xRecyclerView1.setEmptyView(res_text1);
            isload1[i] = true;
        }
    }

    /**
     * 拉取资讯列表
     *
     * @param isRefresh
     *            true--刷新 false--加载
     * @param class_id
     *            类别ID
     * @param parent_class
     *            父亲类别ID
     * @param adapter
     * @param xRecyclerView
     * @param res_text
     * @param contents
     */
    private void getContentList(final boolean isRefresh, String class_id, String parent_class, final InfoRecyclerViewAdapter adapter, final XRecyclerView xRecyclerView, final TextView res_text, final List<Content> contents) {
        // Only a refresh resets the counter; load-more adds to it on success.
        if (isRefresh) {
            start_index1 = 0;
        }
        Map<String, String> paramMap = new HashMap<String, String>();
        paramMap.put("parent_class", parent_class);
        paramMap.put("class_id", class_id);
        // Unlike the paging start, no admin id is sent; a refresh asks from 0, and a load-more
        // with 30 rows shown asks for startIndex 30 and row 10.
        paramMap.put("startIndex", String.valueOf(isRefresh ? 0 : contents.size()));
        paramMap.put("row", String.valueOf(10));

        HttpUtil.callService(mActivity, "getContentList", paramMap, new RequestCallBack() {

            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                // A refresh clears rows only once checkResult accepts the reply, so a rejected or
                // failed refresh keeps the old rows on screen.
                if (HttpUtil.checkResult(mActivity, result)) {
                    if (isRefresh) {
                        contents.clear();
                    }
                    String outString = JSON.parseObject(result).getString("out");
                    // An empty out field shows the no-content text; after a refresh the list is
                    // empty, so it shows, while a load-more keeps the old rows.
                    if (Utils.isNull(outString)) {
                        String html = "没有资讯内容<br>" + "<font color=\"#e25657\">点击刷新</font>";
                        res_text.setText(Html.fromHtml(html));
                        adapter.notifyDataSetChanged();
                    } else {
                        List<Content> conts = JSON.parseArray(outString, Content.class);
                        // An empty array adds nothing; only a refresh then shows the no-content
                        // text, and load-more simply stops.
                        if (conts.size() > 0) {
                            contents.addAll(conts);
                            start_index1 += conts.size();
                            if (adapter != null) {
                                adapter.notifyDataSetChanged();
                            }
                        } else {
                            if (isRefresh) {
                                String html = "没有资讯内容<br>" + "<font color=\"#e25657\">点击刷新</font>";
                                res_text.setText(Html.fromHtml(html));
                                adapter.notifyDataSetChanged();
                            }
                        }
                    }
                } else {
                    // A reply rejected by checkResult gets the no-content text, not the failure
                    // text.
                    String html = "没有资讯内容<br>" + "<font color=\"#e25657\">点击刷新</font>";
                    res_text.setText(Html.fromHtml(html));
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

                super.onError(ex, isOnCallback);
                // Request errors show the failure text with the same tap-to-refresh prompt and
                // leave any loaded rows in place.
                String html = "非常抱歉，数据加载失败" + "<br>" + "<font color=\"#e25657\">点击刷新</font>";
                res_text.setText(Html.fromHtml(html));
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFinished() {
                super.onFinished();
                // isRefresh picks which spinner to stop; skipping this call would leave this
                // page's pull or load-more indicator running.
                if (isRefresh) {
                    xRecyclerView.refreshComplete();
                } else {
                    xRecyclerView.loadMoreComplete();
                }
            }
        });
    }
}
