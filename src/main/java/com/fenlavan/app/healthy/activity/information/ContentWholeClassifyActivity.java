/*
 * Shows the child categories of one parent category as swipeable tabs, each holding its own
 * pull-to-refresh article list. onCreate reads the parent id, admin id, title and display type
 * from the intent. initView then asks the server for the child categories, and that callback fills
 * subclassList1 and isload1 before calling initYS, which builds one page and tab per child and
 * links the pager to the tab strip. initYSView sets up each page's list and starts its first
 * refresh. Every refresh or load-more goes through getContentList, which writes server rows into
 * that page's own list and ends the spinner when the request finishes.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.jcodecraeer.xrecyclerview.ProgressStyle;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.fenlavan.app.healthy.BaseActivity;
import com.fenlavan.app.healthy.R;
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

/**
 * 文章分类
 */
@ContentView(R.layout.activity_contentlist)
public class ContentWholeClassifyActivity extends BaseActivity {

    /**
     * Bound from the activity_contentlist layout through the ContentView and ViewInject
     * annotations; initView makes the wrapper visible, and initYS fills the tab strip and the
     * pager.
     */
    @ViewInject(R.id.tabLayout1)
    private LinearLayout tabLayout1;
    @ViewInject(R.id.infoTabLayout1)
    private TabLayout infoTabLayout1;
    @ViewInject(R.id.infoPager1)
    private ViewPager infoPager1;

    /**
     * One inflated page per child category, in server order, so index i here matches index i in
     * mTabTextList1, subclassList1 and isload1.
     */
    private List<View> pageViews1;
    private List<String> mTabTextList1;
    private LayoutInflater mInflater;
    private CustomPagerAdapter adapter1;
    /**
     * Child categories from the last successful category request; each page's list listeners read
     * the class id of page i from element i at call time.
     */
    List<ContentClass> subclassList1;
    /**
     * One flag per page, set once that page's list is set up; it stays null until the category
     * callback sizes it, so initYSView may only run after that callback.
     */
    boolean[] isload1 = null;
    /**
     * Rows loaded since the last refresh; the next page is asked from the list's own size, not from this.
     */
    int start_index1;
    /**
     * Launch parameters keep these defaults when the intent has no extras, but a key missing from
     * a present Bundle gives null instead; admin_id goes into every article request and showType
     * into every page adapter.
     */
    private String admin_id = "";
    private String class_id = "";
    private String title = "";
    private int showType = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        initStatusBar(this, R.color.white, true);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            admin_id =extras.getString("admin_id");
            class_id = extras.getString("class_id");
            title = extras.getString("title");
            showType = extras.getInt("showType");
        }
        initHeader(title, true);

        // 资讯分类
        initView();

    }

    private void initView() {

        // The two lists must exist before loadSubClassData, because its callback appends to them
        // through initYS.
        pageViews1 = new ArrayList<View>();
        mTabTextList1 = new ArrayList<String>();
        tabLayout1.setVisibility(View.VISIBLE);// 显示分类栏
        mInflater = LayoutInflater.from(this);
        loadSubClassData(class_id);// 加载资讯分类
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
        // Nothing else on the screen is built until this reply arrives; pages, tabs and lists all
        // come from it.
        HttpUtil.callService(this, "getContentClassIsLevelTwoByBClassId", paramMap, new RequestCallBack() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                // The out field of the reply is read as a JSON array of categories; if that gives
                // null, no pages or tabs are built and the screen stays empty.
                String outString = JSON.parseObject(result).getString("out");
                List<ContentClass> ysclassList = JSON.parseArray(outString, ContentClass.class);
                if (ysclassList == null) {
                    return;
                }
                subclassList1 = ysclassList;
                // A fresh all-false array, so every page still needs its list set up.
                isload1 = new boolean[ysclassList.size()];
                initYS();
            }
        });
    }

    private void initYS() {
        // adapter1 is only assigned inside this block, so a repeated category callback does not
        // add a second set of pages or tabs.
        if (adapter1 == null) {
            for (ContentClass contentClass : subclassList1) {
                View view = mInflater.inflate(R.layout.view_info_ys, null);
                pageViews1.add(view);
                mTabTextList1.add(contentClass.getClass_name());
                infoTabLayout1.addTab(infoTabLayout1.newTab().setText(contentClass.getClass_name()));
            }
            adapter1 = new CustomPagerAdapter(pageViews1, mTabTextList1);
            infoPager1.setAdapter(adapter1);
            infoTabLayout1.setupWithViewPager(infoPager1);// 将TabLayout和viewpager关联起来
            // The listener only logs the selected position; page lists are not set up on selection
            // but all at once by the loop below.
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
            // Each page gets its own new list, shared by that page's adapter and its load
            // callbacks, so rows from one category never reach another page.
            for (int i = 0; i <pageViews1.size(); i++) {
                List<Content> contents = new ArrayList<Content>();
                initYSView(pageViews1.get(i), i, contents);
            }
            // More than three titles switch the strip to scrolling: four categories scroll, while
            // three or fewer stay in fixed mode.
            if (mTabTextList1 != null && mTabTextList1.size() > 3) {
                infoTabLayout1.setTabMode(TabLayout.MODE_SCROLLABLE);
            } else {
                infoTabLayout1.setTabMode(TabLayout.MODE_FIXED);
            }
        }

    }

    /**
     * Sets up the list on page i only once, guarded by isload1[i]; i must be a valid index into
     * both subclassList1 and isload1.
     */
    public void initYSView(View convertView, final int i, final List<Content> contents) {

        if (!isload1[i]) {
            // The adapter reads the same contents list that getContentList changes, so a
            // notifyDataSetChanged after each change is all it takes to redraw.
            final InfoRecyclerViewAdapter ysAdapter = new InfoRecyclerViewAdapter(this, contents,showType);
            final XRecyclerView xRecyclerView1 = (XRecyclerView) convertView.findViewById(R.id.xRecyclerView);
            final TextView res_text1 = (TextView) convertView.findViewById(R.id.res_text);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
            linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            xRecyclerView1.setLayoutManager(linearLayoutManager);
            xRecyclerView1.setRefreshProgressStyle(ProgressStyle.BallSpinFadeLoader);
            xRecyclerView1.setLoadingMoreProgressStyle(7);
            xRecyclerView1.setArrowImageView(R.drawable.arrow_downgrey);
            // Both callbacks pass this page's adapter, list view, message text and contents, so
            // each page loads only its own category; parent_class is always sent empty.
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
            // Must come after setLoadingListener and setAdapter: setting the refresh state runs
            // onRefresh above, which fetches the first ten rows.
            xRecyclerView1.setRefreshing(true);
            // Tapping the message text starts another refresh, which is the retry path after an
            // empty or failed load.
            res_text1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    xRecyclerView1.setRefreshing(true);
                }
            });
            // res_text serves as the empty view, so the messages that getContentList writes are
            // what the user sees while contents is empty.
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
        // Only a refresh resets the counter; a load-more keeps adding to it in onSuccess.
        if (isRefresh) {
            start_index1 = 0;
        }
        Map<String, String> paramMap = new HashMap<String, String>();

        paramMap.put("admin_id", admin_id);
        paramMap.put("parent_class", parent_class);
        paramMap.put("class_id", class_id);
        // A refresh always asks from row 0, while a load-more asks from the current list size:
        // with 20 rows shown, the request carries startIndex 20 and row 10, the next ten.
        paramMap.put("startIndex", String.valueOf(isRefresh ? 0 : contents.size()));
        paramMap.put("row", String.valueOf(10));

        HttpUtil.callService(mContext, "getContentList", paramMap, new RequestCallBack() {

            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                // Rows are cleared only after a refresh reply passes checkResult, so a refresh
                // that fails or is rejected keeps the old rows in view.
                if (HttpUtil.checkResult(mContext, result)) {
                    if (isRefresh) {
                        contents.clear();
                    }
                    String outString = JSON.parseObject(result).getString("out");
                    // An empty out field shows the no-content text; after a refresh the list was
                    // just cleared, so that text appears, while on load-more the old rows stay.
                    if (Utils.isNull(outString)) {
                        String html = "没有资讯内容<br>" + "<font color=\"#e25657\">点击刷新</font>";
                        res_text.setText(Html.fromHtml(html));
                        adapter.notifyDataSetChanged();
                    } else {
                        List<Content> conts = JSON.parseArray(outString, Content.class);
                        // On load-more, an empty array ends quietly with nothing added; only a
                        // refresh shows the no-content text.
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
                    // A reply that checkResult rejects shows the no-content text, not the failure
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
                // leave the rows already loaded in place.
                String html = "非常抱歉，数据加载失败" + "<br>" + "<font color=\"#e25657\">点击刷新</font>";
                res_text.setText(Html.fromHtml(html));
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFinished() {
                super.onFinished();
                // The same isRefresh flag picks which spinner to stop; without this call, the pull
                // or load-more indicator of this page would keep spinning.
                if (isRefresh) {
                    xRecyclerView.refreshComplete();
                } else {
                    xRecyclerView.loadMoreComplete();
                }
            }
        });
    }

}
