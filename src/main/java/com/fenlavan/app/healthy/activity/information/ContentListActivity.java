/*
 * Shows lists of content items fetched from a service, in one of four layouts chosen by the
 * showType extra. onCreate reads showType and admin_id, sets the header and calls initView.
 * initView reveals one tab container and asks the service for the subclasses of a fixed class.
 * When that reply arrives, loadSubClassData builds either a tabbed ViewPager with one
 * pull-to-refresh list per subclass (types 0, 1 and any other value) or a single list (type 2).
 * Every list pages through getContentList, which appends up to ten items per request to a list
 * shared with that page's adapter; the isload flag arrays must be allocated from the subclass
 * reply before any page is wired.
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
import com.alibaba.fastjson.JSONObject;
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
 * 资讯内容列表
 */
@ContentView(R.layout.activity_contentlist)
public class ContentListActivity extends BaseActivity {
    private List<View> pageViews1; // 将要分页显示的View装入数组中
    /**
     * Tab titles for the first tabbed layout, filled in the same order as pageViews1, so page i
     * and title i belong to the same subclass; the other numbered pairs follow the same rule.
     */
    private List<String> mTabTextList1;

    private List<View> pageViews2; // 将要分页显示的View装入数组中
    private List<String> mTabTextList2;

    private List<View> pageViews4; // 将要分页显示的View装入数组中
    private List<String> mTabTextList4;

    private LayoutInflater mInflater;
    /**
     * Chosen layout: 0, 1 and 2 each have their own branch, and any other value falls through to
     * the fourth layout in initView and loadSubClassData. It stays 0 when the intent has no
     * extras.
     */
    private int showType = 0;
    /**
     * Sent with every getContentList request; stays empty when the intent has no extras.
     */
    private String admin_id = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initStatusBar(this, R.color.white, true);

        // Extras are optional; without them the activity shows layout 0 with an empty admin_id.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            showType = bundle.getInt("showType");
            admin_id = bundle.getString("admin_id");
        }

        // Only values 0 to 3 set a header; other values leave it unset while initView still shows
        // the fourth layout.
        if (showType==0) {
            initHeader( "健康资讯", true);
        }else if (showType==1) {
            initHeader( "健康讲座", true);
        }else if (showType==2) {
            initHeader( "偏方大全", true);
        }else if (showType==3) {
            initHeader( "疾病百科", true);
        }

        initView();
    }

    /**
     * The page and title lists are created here, before the subclass reply can arrive, because the
     * init methods append to them. Each branch shows exactly one of the four containers and
     * requests the subclasses of a fixed parent class id for that layout.
     */
    private void initView() {
        pageViews1 = new ArrayList<View>();
        mTabTextList1 = new ArrayList<>();

        pageViews2 = new ArrayList<View>();
        mTabTextList2 = new ArrayList<>();

        pageViews4 = new ArrayList<View>();
        mTabTextList4 = new ArrayList<>();

        mInflater = LayoutInflater.from(this);

        // The final else branch covers showType 3 and every value outside 0 to 2.
        if (showType == 0) {
            tabLayout1.setVisibility(View.VISIBLE);
            tabLayout2.setVisibility(View.GONE);
            tabLayout3.setVisibility(View.GONE);
            tabLayout4.setVisibility(View.GONE);
            loadSubClassData("65fbcee76aa111e6bc5a0894ef02dbe0");

        } else if (showType == 1) {
            tabLayout1.setVisibility(View.GONE);
            tabLayout2.setVisibility(View.VISIBLE);
            tabLayout3.setVisibility(View.GONE);
            tabLayout4.setVisibility(View.GONE);
            loadSubClassData("d9d01c946b2411e6bc5a0894ef02dbe0");

        } else if (showType == 2) {
            tabLayout1.setVisibility(View.GONE);
            tabLayout2.setVisibility(View.GONE);
            tabLayout3.setVisibility(View.VISIBLE);
            tabLayout4.setVisibility(View.GONE);
            loadSubClassData("8472018c6aa111e6bc5a0894ef02dbe0");

        } else {
            tabLayout1.setVisibility(View.GONE);
            tabLayout2.setVisibility(View.GONE);
            tabLayout3.setVisibility(View.GONE);
            tabLayout4.setVisibility(View.VISIBLE);
            loadSubClassData("eba54a6f144b11e7bb370894ef02dbe0");

        }
    }

    /**
     * Subclasses returned for layouts 0, 1 and the fourth; page i of each pager loads the class_id
     * of element i, so this list's order fixes the page order.
     */
    List<ContentClass> subclassList1;
    List<ContentClass> subclassList2;
    List<ContentClass> subclassList4;

    /**
     * Asks the service for the second-level classes under class_id and hands the result to the
     * setup method for the current showType. The reply's "out" field is parsed as a ContentClass
     * array; a null parse ends the callback without building anything, so the layout stays empty.
     */
    private void loadSubClassData(String class_id) {
        Map<String, String> paramMap = new HashMap<>();
        paramMap.put("class_id", class_id);

        HttpUtil.callService(this, "getContentClassIsLevelTwoByBClassId", paramMap, new RequestCallBack() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);

                JSONObject jsonObject = JSON.parseObject(result);
                String outString = jsonObject.getString("out");

                List<ContentClass> subclassList = JSON.parseArray(outString, ContentClass.class);
                if (subclassList == null) {
                    return;
                }

                // Each isload array is allocated with one flag per subclass before its init call,
                // because the per-page setup methods index it.
                if (showType == 0) {
                    subclassList1 = subclassList;
                    isload1=new boolean[subclassList.size()];
                    initYS();
                }else if (showType == 1) {
                    subclassList2 = subclassList;
                    isload2=new boolean[subclassList.size()];
                    initSP();
                } else if (showType == 2) {
                    // Layout 2 ignores the subclass list and shows one list filtered by
                    // parent_class instead.
                    initPF();
                } else {
                    subclassList4 = subclassList;
                    isload4=new boolean[subclassList.size()];
                    initBK2();
                }
            }
        });
    }

    @ViewInject(R.id.tabLayout1)
    private LinearLayout tabLayout1;
    @ViewInject(R.id.infoPager1)
    private ViewPager infoPager1;
    @ViewInject(R.id.infoTabLayout1)
    private TabLayout infoTabLayout1;

    /**
     * One flag per page of the first pager, true once that page's list has been wired; null until
     * loadSubClassData allocates it.
     */
    boolean isload1[]=null;
    int start_index1;

    /**
     * Non-null once the first pager is built; initYS checks it so a second reply cannot add
     * duplicate pages.
     */
    private CustomPagerAdapter adapter1;

    /**
     * Builds the first pager: one inflated page and tab per subclass, then the adapter, the tab
     * link and a listener that only logs page changes. The final loop wires every page at once,
     * each with its own empty content list, so opening this layout starts one refresh request per
     * subclass.
     */
    private void initYS() {
        if (adapter1==null) {
            for (ContentClass subclass : subclassList1) {
                View viewYS = mInflater.inflate(R.layout.view_info_ys, null);

                pageViews1.add(viewYS);
                // 标题
                mTabTextList1.add(subclass.getClass_name());
                infoTabLayout1.addTab(infoTabLayout1.newTab().setText(subclass.getClass_name()));
            }
            adapter1 = new CustomPagerAdapter(pageViews1, mTabTextList1);
            infoPager1.setAdapter(adapter1);
            // Links the tabs to the pager so tab taps change the page and swipes move the tab
            // selection.
            infoTabLayout1.setupWithViewPager(infoPager1);
            infoPager1.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }

                @Override
                public void onPageSelected(final int position) {
                    Log.i("OnPageChangeListener==", "position=" + position);
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                }
            });

            for (int i = 0; i < pageViews1.size(); i++) {
                final List<Content> contentList = new ArrayList<>();

                initYSView(pageViews1.get(i), i, contentList);
            }
        }
    }

    /**
     * Adapters for the single-list layouts; their loading listeners read these fields when they
     * fire, so each must be assigned before the first refresh.
     */
    private InfoRecyclerViewAdapter pfAdapter;
    private InfoRecyclerViewAdapter bkAdapter;

    /**
     * Wires one page of the first pager: a vertical XRecyclerView whose refresh and load-more both
     * call getContentList for subclass index, with class_id set and parent_class empty. The same
     * contentList backs the adapter and every request for this page, so getContentList's appends
     * appear in this adapter. res_text becomes the empty view and, when tapped, repeats the
     * refresh.
     */
    public void initYSView(View viewYS, final int index, final List<Content> contentList) {

        // Returns early for a page already wired, so no second adapter or listener is attached.
        if (isload1[index]) return;

        final InfoRecyclerViewAdapter ysAdapter = new InfoRecyclerViewAdapter(ContentListActivity.this, contentList, 0);
        final XRecyclerView xRecyclerView1 = (XRecyclerView) viewYS.findViewById(R.id.xRecyclerView);
        final TextView res_text1 = (TextView) viewYS.findViewById(R.id.res_text);
        LinearLayoutManager layoutManager = new LinearLayoutManager(ContentListActivity.this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        xRecyclerView1.setLayoutManager(layoutManager);

        xRecyclerView1.setRefreshProgressStyle(ProgressStyle.BallSpinFadeLoader);
        xRecyclerView1.setLoadingMoreProgressStyle(7);
        xRecyclerView1.setArrowImageView(R.drawable.arrow_downgrey);
        xRecyclerView1.setLoadingListener(new XRecyclerView.LoadingListener() {
            public void onRefresh() {
                // subclassList1 is read when the user pulls, not when the page is built, so it
                // must still hold an element at this index.
                ContentClass subclass = subclassList1.get(index);
                getContentList(true, subclass.getClass_id(), "", ysAdapter, xRecyclerView1, res_text1, contentList);
            }

            public void onLoadMore() {
                ContentClass subclass = subclassList1.get(index);
                getContentList(false, subclass.getClass_id(), "", ysAdapter, xRecyclerView1, res_text1, contentList);
            }
        });
        xRecyclerView1.setAdapter(ysAdapter);
        // The listener is set first so that starting the refresh here runs onRefresh and sends the
        // first request from startIndex 0.
        xRecyclerView1.setRefreshing(true);

        res_text1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                xRecyclerView1.setRefreshing(true);
            }
        });
        xRecyclerView1.setEmptyView(res_text1);

        // Set only after all wiring is done, so an exception above leaves the page unmarked.
        isload1[index] = true;
    }

    // 百科2

    @ViewInject(R.id.tabLayout4)
    private LinearLayout tabLayout4;

    @ViewInject(R.id.infoPager4)
    private ViewPager infoPager4;
    @ViewInject(R.id.infoTabLayout4)
    private TabLayout infoTabLayout4;

    /**
     * Per-page wiring flags for the fourth pager, allocated in loadSubClassData.
     */
    boolean isload4[]=null;
    private CustomPagerAdapter adapter4;

    /**
     * Builds the fourth pager like initYS, with the same page layout and adapter type 0, but also
     * chooses the tab mode while adding tabs. The mode is reset on every pass, so the last pass
     * decides: with 5 subclasses the fourth pass switches to scrollable and it stays so, while 3
     * or fewer keep fixed tabs.
     */
    private void initBK2() {
        if (adapter4==null) {
            for (ContentClass subclass : subclassList4) {
                View viewYS = mInflater.inflate(R.layout.view_info_ys, null);
                pageViews4.add(viewYS);
                // 标题
                mTabTextList4.add(subclass.getClass_name());
                infoTabLayout4.addTab(infoTabLayout4.newTab().setText(subclass.getClass_name()));
                if (mTabTextList4 != null && mTabTextList4.size() > 3) {
                    infoTabLayout4.setTabMode(TabLayout.MODE_SCROLLABLE);
                } else {
                    infoTabLayout4.setTabMode(TabLayout.MODE_FIXED);
                }
            }
            adapter4 = new CustomPagerAdapter(pageViews4, mTabTextList4);
            infoPager4.setAdapter(adapter4);
            infoTabLayout4.setupWithViewPager(infoPager4);
            infoPager4.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }

                @Override
                public void onPageSelected(final int position) {
                    Log.i("OnPageChangeListener==", "position=" + position);
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                }
            });

            for (int i = 0; i < pageViews4.size(); i++) {
                final List<Content> contentList = new ArrayList<>();

                initBK2View(pageViews4.get(i), i, contentList);
            }
        }
    }

    /**
     * Same wiring as initYSView, but reads subclassList4 and the isload4 flags.
     */
    public void initBK2View(View viewYS, final int index, final List<Content> contentList) {

        if (isload4[index]) return;

        final InfoRecyclerViewAdapter ysAdapter = new InfoRecyclerViewAdapter(ContentListActivity.this, contentList, 0);
        final XRecyclerView xRecyclerView4 = (XRecyclerView) viewYS.findViewById(R.id.xRecyclerView);
        final TextView res_text1 = (TextView) viewYS.findViewById(R.id.res_text);
        LinearLayoutManager layoutManager = new LinearLayoutManager(ContentListActivity.this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        xRecyclerView4.setLayoutManager(layoutManager);
        xRecyclerView4.setRefreshProgressStyle(ProgressStyle.BallSpinFadeLoader);
        xRecyclerView4.setLoadingMoreProgressStyle(7);
        xRecyclerView4.setArrowImageView(R.drawable.arrow_downgrey);
        xRecyclerView4.setLoadingListener(new XRecyclerView.LoadingListener() {
            public void onRefresh() {
                ContentClass subclass = subclassList4.get(index);
                getContentList(true, subclass.getClass_id(), "", ysAdapter, xRecyclerView4, res_text1, contentList);
            }

            public void onLoadMore() {
                ContentClass subclass = subclassList4.get(index);
                getContentList(false, subclass.getClass_id(), "", ysAdapter, xRecyclerView4, res_text1, contentList);
            }
        });
        xRecyclerView4.setAdapter(ysAdapter);
        xRecyclerView4.setRefreshing(true);

        res_text1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                xRecyclerView4.setRefreshing(true);
            }
        });
        xRecyclerView4.setEmptyView(res_text1);

        isload4[index] = true;
    }

    @ViewInject(R.id.tabLayout2)
    private LinearLayout tabLayout2;
    @ViewInject(R.id.infoPager2)
    private ViewPager infoPager2;
    @ViewInject(R.id.infoTabLayout2)
    private TabLayout infoTabLayout2;

    /**
     * Per-page wiring flags for the second pager, allocated in loadSubClassData.
     */
    boolean isload2[]=null;
    private CustomPagerAdapter adapter2;

    /**
     * Builds the second pager like initYS, but inflates view_info_sp pages and wires them through
     * initSPView, whose adapter uses type 1.
     */
    private void initSP() {
        if (adapter2==null) {
            for (ContentClass subclass : subclassList2) {
                View viewSP = mInflater.inflate(R.layout.view_info_sp, null);

                pageViews2.add(viewSP);
                // 标题
                mTabTextList2.add(subclass.getClass_name());
                infoTabLayout2.addTab(infoTabLayout2.newTab().setText(subclass.getClass_name()));
            }
            adapter2 = new CustomPagerAdapter(pageViews2, mTabTextList2);
            infoPager2.setAdapter(adapter2);
            infoTabLayout2.setupWithViewPager(infoPager2);
            infoPager2.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }

                @Override
                public void onPageSelected(final int position) {
                    Log.i("OnPageChangeListener==", "position=" + position);
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                }
            });

            for (int i = 0; i < pageViews2.size(); i++) {
                final List<Content> contentList = new ArrayList<>();

                initSPView(pageViews2.get(i), i, contentList);
            }
        }
    }


    @ViewInject(R.id.tabLayout3)
    private LinearLayout tabLayout3;

    /**
     * List and empty-state text for layout 2, injected from the activity layout rather than
     * inflated per page.
     */
    @ViewInject(R.id.pfRecyclerView)
    private XRecyclerView pfRecyclerView;
    @ViewInject(R.id.pf_res_text)
    private TextView pf_res_text;

    /**
     * Sets up the single list for layout 2 on the first call and only reloads it on later calls.
     * Requests pass an empty class_id and a fixed parent_class, the same id initView sends for
     * this layout, with adapter type 2.
     */
    private void initPF() {
        if (pfAdapter == null) {

            final List<Content> contentList = new ArrayList<>();
            LinearLayoutManager layoutManager = new LinearLayoutManager(ContentListActivity.this);
            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            pfRecyclerView.setLayoutManager(layoutManager);

            pfRecyclerView.setRefreshProgressStyle(ProgressStyle.BallSpinFadeLoader);
            pfRecyclerView.setLoadingMoreProgressStyle(7);
            pfRecyclerView.setArrowImageView(R.drawable.arrow_downgrey);
            // The listener passes the pfAdapter field as it is when it fires, so it sees the
            // adapter assigned below.
            pfRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
                public void onRefresh() {
                    getContentList(true, "", "8472018c6aa111e6bc5a0894ef02dbe0", pfAdapter, pfRecyclerView, pf_res_text, contentList);
                }

                public void onLoadMore() {
                    getContentList(false, "", "8472018c6aa111e6bc5a0894ef02dbe0", pfAdapter, pfRecyclerView, pf_res_text, contentList);
                }
            });
            // Assigned before setRefreshing(true): the refresh calls getContentList, which calls
            // notifyDataSetChanged on this adapter in several branches.
            pfAdapter = new InfoRecyclerViewAdapter(ContentListActivity.this, contentList, 2);
            pfRecyclerView.setAdapter(pfAdapter);
            pfRecyclerView.setRefreshing(true);

            pf_res_text.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pfRecyclerView.setRefreshing(true);
                }
            });
            pfRecyclerView.setEmptyView(pf_res_text);
        } else {
            // Later calls keep the existing adapter and list and just reload from startIndex 0.
            pfRecyclerView.setRefreshing(true);
        }
    }

    /**
     * List and empty-state text used by initBK, injected from the activity layout.
     */
    @ViewInject(R.id.bkRecyclerView)
    private XRecyclerView bkRecyclerView;
    @ViewInject(R.id.bk_res_text)
    private TextView bk_res_text;

    /**
     * Same single-list setup as initPF for the bk views, using the parent_class id that initView
     * sends for the fourth layout.
     */
    private void initBK() {
        if (bkAdapter == null) {

            final List<Content> contentList = new ArrayList<>();
            LinearLayoutManager layoutManager = new LinearLayoutManager(ContentListActivity.this);
            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            bkRecyclerView.setLayoutManager(layoutManager);

            bkRecyclerView.setRefreshProgressStyle(ProgressStyle.BallSpinFadeLoader);
            bkRecyclerView.setLoadingMoreProgressStyle(7);
            bkRecyclerView.setArrowImageView(R.drawable.arrow_downgrey);
            bkRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
                public void onRefresh() {
                    getContentList(true, "", "eba54a6f144b11e7bb370894ef02dbe0", bkAdapter, bkRecyclerView, bk_res_text, contentList);
                }

                public void onLoadMore() {
                    getContentList(false, "", "eba54a6f144b11e7bb370894ef02dbe0", bkAdapter, bkRecyclerView, bk_res_text, contentList);
                }
            });
            bkAdapter = new InfoRecyclerViewAdapter(ContentListActivity.this, contentList, 2);
            bkRecyclerView.setAdapter(bkAdapter);
            bkRecyclerView.setRefreshing(true);

            bk_res_text.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    bkRecyclerView.setRefreshing(true);
                }
            });
            bkRecyclerView.setEmptyView(bk_res_text);
        } else {
            bkRecyclerView.setRefreshing(true);
        }
    }

    /**
     * Same wiring as initYSView for the second pager, with adapter type 1 and subclassList2
     * supplying each page's class_id.
     */
    private void initSPView(View viewSP, final int index, final List<Content> contentList) {

        if (isload2[index])return;

        final InfoRecyclerViewAdapter spAdapter = new InfoRecyclerViewAdapter(ContentListActivity.this, contentList, 1);
        final XRecyclerView xRecyclerView2 = (XRecyclerView) viewSP.findViewById(R.id.xRecyclerView);
        final TextView res_text2 = (TextView) viewSP.findViewById(R.id.res_text);
        LinearLayoutManager layoutManager = new LinearLayoutManager(ContentListActivity.this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        xRecyclerView2.setLayoutManager(layoutManager);

        xRecyclerView2.setRefreshProgressStyle(ProgressStyle.BallSpinFadeLoader);
        xRecyclerView2.setLoadingMoreProgressStyle(7);
        xRecyclerView2.setArrowImageView(R.drawable.arrow_downgrey);
        xRecyclerView2.setLoadingListener(new XRecyclerView.LoadingListener() {
            public void onRefresh() {
                ContentClass subclass = subclassList2.get(index);
                getContentList(true, subclass.getClass_id(), "", spAdapter, xRecyclerView2, res_text2, contentList);
            }

            public void onLoadMore() {
                ContentClass subclass = subclassList2.get(index);
                getContentList(false, subclass.getClass_id(), "", spAdapter, xRecyclerView2, res_text2, contentList);
            }
        });
        xRecyclerView2.setAdapter(spAdapter);
        xRecyclerView2.setRefreshing(true);

        res_text2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                xRecyclerView2.setRefreshing(true);
            }
        });
        xRecyclerView2.setEmptyView(res_text2);

        isload2[index] = true;
    }



    /**
     * Requests one page of up to ten items and merges it into contentList, which the given adapter
     * renders. A refresh clears the list only after checkResult accepts the reply, so a rejected
     * reply or a network error keeps the old items. res_text shows whenever the list is empty, and
     * onFinished stops whichever loading state this call started.
     */
    private void getContentList(final boolean isRefresh, String class_id, String parent_class, final InfoRecyclerViewAdapter adapter, final XRecyclerView xRecyclerView, final TextView res_text, final List<Content> contentList) {
        if (isRefresh) {
           // A refresh always asks for startIndex 0; a load-more asks from this list's size.
           start_index1 = 0;
        }

        Map<String, String> paramMap = new HashMap<>();
        // Both class filters are always sent; every caller leaves one empty, with per-subclass
        // pages passing class_id and the single lists passing parent_class.
        paramMap.put("admin_id", admin_id);
        paramMap.put("parent_class", parent_class);
        paramMap.put("class_id", class_id);

        // With 20 items loaded, a load-more sends startIndex 20 with row 10.
        paramMap.put("startIndex", String.valueOf(isRefresh ? 0 : contentList.size()));
        paramMap.put("row", String.valueOf(10));

        HttpUtil.callService(mContext, "getContentList", paramMap, new RequestCallBack() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                // checkResult decides whether the reply counts as success; only then is the list
                // cleared for a refresh.
                if (HttpUtil.checkResult(mContext, result)) {
                    if (isRefresh) {
                        contentList.clear();
                    }
                    JSONObject jsonObject = JSON.parseObject(result);
                    String outString = jsonObject.getString("out");

                    // An empty "out" leaves the list as it is after the clear (empty after a
                    // refresh, unchanged after a load-more) and sets the no-content message on
                    // res_text.
                    if (Utils.isNull(outString)) {
                        String divHtml = "没有资讯内容<br><font color=\"#e25657\">点击刷新</font>";
                        res_text.setText(Html.fromHtml(divHtml));
                        adapter.notifyDataSetChanged();
                    } else {
                        List<Content> contentListNew = JSON.parseArray(outString, Content.class);
                        if (contentListNew.size() > 0) {
                            contentList.addAll(contentListNew);
                            // next page starts after everything loaded so far
                            start_index1 = contentList.size();

                            if (adapter!=null) {
                                adapter.notifyDataSetChanged();
                            }
                        } else {
                            // An empty page during load-more changes nothing; only a refresh that
                            // found nothing sets the message.
                            if (isRefresh) {
                                String divHtml = "没有资讯内容<br><font color=\"#e25657\">点击刷新</font>";
                                res_text.setText(Html.fromHtml(divHtml));
                                adapter.notifyDataSetChanged();
                            }
                        }
                    }
                } else {
                    // A rejected reply keeps the current items, even on refresh, and sets the
                    // no-content message.
                    String divHtml = "没有资讯内容<br><font color=\"#e25657\">点击刷新</font>";
                    res_text.setText(Html.fromHtml(divHtml));
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFinished() {
                super.onFinished();
                if (isRefresh) {
                    xRecyclerView.refreshComplete();
                } else {
                    xRecyclerView.loadMoreComplete();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                String divHtml = "非常抱歉，数据加载失败<br><font color=\"#e25657\">点击刷新</font>";
                res_text.setText(Html.fromHtml(divHtml));
                adapter.notifyDataSetChanged();
            }
        });
    }
}
