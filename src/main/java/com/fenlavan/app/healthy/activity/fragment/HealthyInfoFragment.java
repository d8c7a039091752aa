/*
 * Shows a news screen with three top-level categories picked from a radio group, each backed by
 * pull-to-refresh lists. One service call fills classList and stores each category's id as its
 * radio button's tag. Picking a button, or finishing that first call, fetches that category's
 * subclasses. The first two categories build one ViewPager page per subclass, and each page owns
 * its own row list, adapter and XRecyclerView. The third category uses a single list filtered by a
 * fixed parent class. Every list loads through getContentList, which asks for ten rows at a time
 * and writes empty or failure messages into the list's empty view.
 */
package com.fenlavan.app.healthy.activity.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.jcodecraeer.xrecyclerview.ProgressStyle;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.fenlavan.app.healthy.R;
import com.fenlavan.app.healthy.adapter.CustomPagerAdapter;
import com.fenlavan.app.healthy.adapter.InfoRecyclerViewAdapter;
import com.fenlavan.app.healthy.callback.RequestCallBack;
import com.fenlavan.app.healthy.entity.Content;
import com.fenlavan.app.healthy.entity.ContentClass;
import com.fenlavan.app.healthy.util.HttpUtil;
import com.fenlavan.app.healthy.util.ParamConstants;
import com.fenlavan.app.healthy.util.Utils;
import com.fenlavan.app.healthy.util.ViewUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 资讯页面，三个分类各有一个列表界面
 */
@ContentView(R.layout.activity_healthy_info)
public class HealthyInfoFragment extends BaseFragment {

    /**
     * Hidden in initView, because this screen has no back action.
     */
    @ViewInject(R.id.leftButton)
    private Button leftButton;
    /** 分类标签 */
    @ViewInject(R.id.classRadio)
    private RadioGroup classRadio;
    /**
     * The three category buttons, in server order; loadClassData sets their text and their
     * class-id tag by position 0, 1 and 2.
     */
    @ViewInject(R.id.leftRadio)
    private RadioButton leftRadio;
    @ViewInject(R.id.centerRadio)
    private RadioButton centerRadio;
    @ViewInject(R.id.rightRadio)
    private RadioButton rightRadio;

    /** 第一个分类的子分类标签 */
    @ViewInject(R.id.infoTabLayout1)
    private TabLayout infoTabLayout1;
    /**
     * Holds one page per subclass of the first category; it is paired with infoTabLayout1 by
     * setupWithViewPager.
     */
    @ViewInject(R.id.infoPager1)
    private ViewPager infoPager1;

    /** 第二个分类的子分类标签 */
    @ViewInject(R.id.infoTabLayout2)
    private TabLayout infoTabLayout2;
    /**
     * Holds one page per subclass of the second category; it is paired with infoTabLayout2.
     */
    @ViewInject(R.id.infoPager2)
    private ViewPager infoPager2;

    /** 第三个分类的列表 */
    @ViewInject(R.id.pfRecyclerView)
    private XRecyclerView pfRecyclerView;
    /**
     * Empty view of pfRecyclerView; getContentList writes the empty or error message here, and
     * tapping it starts a refresh.
     */
    @ViewInject(R.id.pf_res_text)
    private TextView pf_res_text;
    /**
     * Created only in initPF; while it is non-null, the third list is already wired, so selecting
     * the tab again only refreshes it.
     */
    private InfoRecyclerViewAdapter pfAdapter;


    /**
     * Containers for the three categories; the radio listener makes exactly one of them visible.
     */
    @ViewInject(R.id.tabLayout1)
    private LinearLayout tabLayout1;
    @ViewInject(R.id.tabLayout2)
    private LinearLayout tabLayout2;
    @ViewInject(R.id.tabLayout3)
    private LinearLayout tabLayout3;

    /**
     * Stays null until initYS or initSP builds the pages; after that, those methods skip all
     * rebuilding.
     */
    private CustomPagerAdapter adapter1;
    private CustomPagerAdapter adapter2;

    // 资讯分类、子分类
    List<ContentClass> classList;
    /**
     * Subclasses of the first and second categories; page index i maps to element i when a list
     * asks for its rows.
     */
    List<ContentClass> subclassList1;
    List<ContentClass> subclassList2;

    private List<View> pageViews1;// 第一个分类的View列表
    private List<String> mTabTextList1;// 第一个分类的滑动标签文字数据
    private List<View> pageViews2;// 第二个分类的View列表
    private List<String> mTabTextList2;// 第二个分类的滑动标签文字数据

    /**
     * Created in initView and used to inflate one page layout per subclass.
     */
    private LayoutInflater mInflater;

    /**
     * Rows loaded since the last refresh; the next page is asked from the list's own size, not from this.
     */
    int start_index1;
    /**
     * One flag per subclass page, true once that page's list has been wired; a new array is made
     * each time that category's subclasses arrive.
     */
    boolean[] isload1 = null;
    boolean[] isload2 = null;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // This runs in onActivityCreated, because the injected views and mActivity are used right
        // away.
        initView();
    }

    /**
     * 初始化View，三个分类界面的View
     */
    private void initView() {
        leftButton.setVisibility(View.GONE);

        pageViews1 = new ArrayList<>();
        mTabTextList1 = new ArrayList<>();

        pageViews2 = new ArrayList<>();
        mTabTextList2= new ArrayList<>();

        mInflater = LayoutInflater.from(mActivity);

        // Colors the checked button black and the others with the theme color, shows the matching
        // container and fetches its subclasses. Before classList has arrived, it only shows a wait
        // message.
        classRadio.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                if (null != classList) {
                    int radioButtonId = radioGroup.getCheckedRadioButtonId();
                    if (radioButtonId == R.id.leftRadio) {
                        ViewUtil.setTextColor(mActivity, rightRadio, R.color.theme);
                        ViewUtil.setTextColor(mActivity, leftRadio, R.color.black);
                        ViewUtil.setTextColor(mActivity, centerRadio, R.color.theme);

                        tabLayout1.setVisibility(View.VISIBLE);
                        tabLayout2.setVisibility(View.GONE);
                        tabLayout3.setVisibility(View.GONE);

                        loadSubClassData(leftRadio);
                    } else if (radioButtonId == R.id.centerRadio) {
                        ViewUtil.setTextColor(mActivity, rightRadio, R.color.theme);
                        ViewUtil.setTextColor(mActivity, leftRadio, R.color.theme);
                        ViewUtil.setTextColor(mActivity, centerRadio, R.color.black);

                        tabLayout1.setVisibility(View.GONE);
                        tabLayout2.setVisibility(View.VISIBLE);
                        tabLayout3.setVisibility(View.GONE);

                        loadSubClassData(centerRadio);
                    } else {
                        ViewUtil.setTextColor(mActivity, rightRadio, R.color.black);
                        ViewUtil.setTextColor(mActivity, leftRadio, R.color.theme);
                        ViewUtil.setTextColor(mActivity, centerRadio, R.color.theme);

                        tabLayout1.setVisibility(View.GONE);
                        tabLayout2.setVisibility(View.GONE);
                        tabLayout3.setVisibility(View.VISIBLE);

                        // Any checked id other than left or center is treated as the right
                        // category.
                        loadSubClassData(rightRadio);
                    }
                } else {
                    Toast.makeText(mActivity, "加载中，请稍后", Toast.LENGTH_LONG).show();
                }
            }
        });

        // The category request is started last, after the listener and lists are ready, so its
        // callbacks can use them.
        loadClassData();
    }

    /**
     * 资讯分类数据
     */
    private void loadClassData() {
        // Calls the service with an empty parameter string; the list is read from the "out" field
        // of the JSON reply.
        HttpUtil.callService(mActivity, "getContentClassIsLevelOne", "", new RequestCallBack() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);

                if (HttpUtil.checkResult(mActivity, result)) {
                    String outString = JSON.parseObject(result).getString("out");
                    Log.e("outString---", outString);

                    classList = JSON.parseArray(outString, ContentClass.class);

                    RadioButton[] radios = new RadioButton[]{leftRadio, centerRadio, rightRadio};

                    if (null != classList) {
                        // Only as many buttons as there are categories get text and a tag. With
                        // two categories, rightRadio keeps its layout text and has no tag.
                        for (int i = 0; i < radios.length; i++) {
                            RadioButton rb = radios[i];
                            if (classList.size() > i) {
                                ContentClass contentClass = classList.get(i);

                                rb.setText(contentClass.getClass_name());
                                rb.setTag(contentClass.getClass_id());
                            }
                        }
                    };
                }
            }

            // After the category call, the first category's subclasses load at once, so the
            // default tab shows content without a tap.
            @Override
            public void onFinished() {
                super.onFinished();
                loadSubClassData(leftRadio);
            }
        });
    }

    /**
     * 获取资讯的子分类数据
     * @param rb 分类按钮，tag 为分类 id
     */
    private void loadSubClassData(final RadioButton rb) {
        Map<String, String> paramMap = new HashMap<String, String>();
        paramMap.put("class_id", rb.getTag().toString());

        HttpUtil.callService(mActivity, "getContentClassIsLevelTwoByBClassId", paramMap,
                new RequestCallBack() {
                    @Override
                    public void onSuccess(String result) {
                        super.onSuccess(result);

                        // Reads "out" before checking the reply; if the check fails or "out" is
                        // empty, nothing is built and any existing pages stay as they are.
                        String outString = JSON.parseObject(result).getString("out");
                        if (!HttpUtil.checkResult(mActivity, result) || Utils.isNull(outString)) {
                            return;
                        }
                        Log.e("outString", outString);

                        List<ContentClass> subclassList = JSON.parseArray(outString, ContentClass.class);

                        // The button's view id, not its text, decides which category the reply
                        // belongs to. The right button ignores the subclass list and goes straight
                        // to initPF.
                        if (rb.getId() == R.id.leftRadio) {
                            subclassList1 = subclassList;
                            isload1 = new boolean[subclassList.size()];
                            initYS();
                        } else if (rb.getId() == R.id.centerRadio) {
                            subclassList2 = subclassList;
                            isload2 = new boolean[subclassList.size()];
                            initSP();
                        } else if (rb.getId() == R.id.rightRadio) {
                            initPF();
                        }
                    }
                });
    }

    /**
     * 初始化第一个分类界面的Views
     */
    private void initYS() {
        if (null == adapter1) {
            for (ContentClass contentClass : subclassList1) {
                View view = mInflater.inflate(R.layout.view_info_ys, null);
                pageViews1.add(view);
                mTabTextList1.add(contentClass.getClass_name());
                infoTabLayout1.addTab(infoTabLayout1.newTab().setText(contentClass.getClass_name()));
            }

            adapter1 = new CustomPagerAdapter(pageViews1, mTabTextList1);
            infoPager1.setAdapter(adapter1);
            infoTabLayout1.setupWithViewPager(infoPager1);
            infoPager1.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

                @Override
                public void onPageScrollStateChanged(int state) {

                }
                @Override
                public void onPageScrolled(int position, float positionOffset,
                                           int positionOffsetPixels) {
                }
                @Override
                public void onPageSelected(int position) {
                    Log.i("OnPageChangeListener==", "position=" + position);
                }
            });

            // Each page gets its own new, empty row list, which initYSView shares between the
            // adapter and the loader. Index i ties the page to subclassList1.get(i).
            for (int i = 0; i < pageViews1.size(); i++) {
                List<Content> contentList = new ArrayList<>();
                initYSView(pageViews1.get(i),i,contentList);
            }
        }
    }

    /**
     * Wires one page's XRecyclerView: vertical layout, progress styles, a loading listener that
     * fetches rows for subclass index, and adapter type 0. The isload1 flag makes repeat calls for
     * the same index do nothing.
     */
    public void initYSView(View view, final int index, final List<Content> contentList) {
        if (!isload1[index]) {
            final InfoRecyclerViewAdapter ysAdapter =
                    new InfoRecyclerViewAdapter(mActivity, contentList, 0);
            final XRecyclerView xRecyclerView1 = (XRecyclerView) view.findViewById(R.id.xRecyclerView);
            final TextView res_text1 = (TextView) view.findViewById(R.id.res_text);

            LinearLayoutManager layoutManager = new LinearLayoutManager(mActivity);
            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            xRecyclerView1.setLayoutManager(layoutManager);
            xRecyclerView1.setRefreshProgressStyle(ProgressStyle.BallSpinFadeLoader);
            xRecyclerView1.setLoadingMoreProgressStyle(7);
            xRecyclerView1.setArrowImageView(R.drawable.arrow_downgrey);

            // The listener reads subclassList1 when it fires, not when it is set, so the index
            // must still be valid for the list at that time.
            xRecyclerView1.setLoadingListener(new XRecyclerView.LoadingListener() {
                @Override
                public void onRefresh() {
                    ContentClass contentClass = subclassList1.get(index);
                    getContentList(true, contentClass.getClass_id(), "", ysAdapter, xRecyclerView1,
                            res_text1, contentList);
                }

                @Override
                public void onLoadMore() {
                    ContentClass contentClass = subclassList1.get(index);
                    getContentList(false, contentClass.getClass_id(), "", ysAdapter, xRecyclerView1,
                            res_text1, contentList);
                }
            });
            xRecyclerView1.setAdapter(ysAdapter);
            // Called after the listener and adapter are set, so the refresh that starts here
            // fetches the first page of rows.
            xRecyclerView1.setRefreshing(true);
            res_text1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    xRecyclerView1.setRefreshing(true);
                }
            });
            // res_text shows while the list has no rows, so the message that getContentList writes
            // there becomes visible only when the list is empty.
            xRecyclerView1.setEmptyView(res_text1);
            isload1[index] = true;
        }
    }

    /**
     * 初始化第二个分类界面
     */
    private void initSP() {
        if (null == adapter2) {
            infoTabLayout2.removeAllTabs();
            for (ContentClass contentClass : subclassList2) {
                View view = mInflater.inflate(R.layout.view_info_sp, null);
                pageViews2.add(view);
                mTabTextList2.add(contentClass.getClass_name());
                infoTabLayout2.addTab(infoTabLayout2.newTab().setText(contentClass.getClass_name()));
            }

            adapter2 = new CustomPagerAdapter(pageViews2, mTabTextList2);
            infoPager2.setAdapter(adapter2);
            infoTabLayout2.setupWithViewPager(infoPager2);

            infoPager2.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageSelected(int position) {
                    Log.i("OnPageChangeListener==", "position=" + position);
                }

                @Override
                public void onPageScrolled(int position, float positionOffset,
                                           int positionOffsetPixels) {
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                }
            });

            for (int i = 0; i < pageViews2.size(); i++) {
                List<Content> contentList = new ArrayList<>();
                initSPView(pageViews2.get(i),i,contentList);
            }
        }
    }

    /**
     * Same wiring as initYSView, but for the second category's pages, using adapter type 2 lists
     * from subclassList2 and the isload2 flags.
     */
    private void initSPView(View view, final int index, final List<Content> contentList) {
        if (!isload2[index]) {
            final InfoRecyclerViewAdapter spAdapter =
                    new InfoRecyclerViewAdapter(mActivity, contentList, 1);
            final XRecyclerView xRecyclerView2 = (XRecyclerView) view.findViewById(R.id.xRecyclerView);
            final TextView res_text2 = (TextView) view.findViewById(R.id.res_text);

            LinearLayoutManager layoutManager = new LinearLayoutManager(mActivity);
            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            xRecyclerView2.setLayoutManager(layoutManager);
            xRecyclerView2.setRefreshProgressStyle(ProgressStyle.BallSpinFadeLoader);
            xRecyclerView2.setLoadingMoreProgressStyle(7);
            xRecyclerView2.setArrowImageView(R.drawable.arrow_downgrey);
            xRecyclerView2.setLoadingListener(new XRecyclerView.LoadingListener() {
                @Override
                public void onRefresh() {
                    ContentClass contentClass = subclassList2.get(index);
                    getContentList(true, contentClass.getClass_id(), "", spAdapter, xRecyclerView2,
                            res_text2, contentList);
                }

                @Override
                public void onLoadMore() {
                    ContentClass contentClass = subclassList2.get(index);
                    getContentList(false, contentClass.getClass_id(), "", spAdapter, xRecyclerView2,
                            res_text2, contentList);
                }
            });

            xRecyclerView2.setAdapter(spAdapter);
            xRecyclerView2.setRefreshing(true);
            res_text2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    xRecyclerView2.setRefreshing(true);
                }
            });
            xRecyclerView2.setEmptyView(res_text2);
            isload2[index] = true;
        }
    }



    /**
     * Sets up the single list for the third category on first use, and refreshes it on every later
     * selection. Its rows are filtered by ParamConstants.PF_CLASS with an empty class id.
     */
    private void initPF() {
        if (null == pfAdapter) {
            final List<Content> contentList = new ArrayList<>();
            LinearLayoutManager layoutManager = new LinearLayoutManager(mActivity);
            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            pfRecyclerView.setLayoutManager(layoutManager);
            pfRecyclerView.setRefreshProgressStyle(ProgressStyle.BallSpinFadeLoader);
            pfRecyclerView.setLoadingMoreProgressStyle(7);
            pfRecyclerView.setArrowImageView(R.drawable.arrow_downgrey);
            // The listener reads the pfAdapter field when it fires. The field is assigned below,
            // before setRefreshing starts the first load.
            pfRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
                @Override
                public void onRefresh() {
                    getContentList(true, "", ParamConstants.PF_CLASS,
                            pfAdapter, pfRecyclerView, pf_res_text, contentList);
                }

                @Override
                public void onLoadMore() {
                    getContentList(false, "", ParamConstants.PF_CLASS,
                            pfAdapter, pfRecyclerView, pf_res_text, contentList);
                }
            });
            pfAdapter = new InfoRecyclerViewAdapter(mActivity, contentList,2);
            pfRecyclerView.setAdapter(pfAdapter);
            pfRecyclerView.setRefreshing(true);
            pf_res_text.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    pfRecyclerView.setRefreshing(true);
                }
            });
            pfRecyclerView.setEmptyView(pf_res_text);
        } else {
            pfRecyclerView.setRefreshing(true);
        }
    }

    /**
     * 获取资讯列表数据
     */
    private void getContentList(final boolean isRefresh, String class_id, String parent_class,
                            final InfoRecyclerViewAdapter adapter, final XRecyclerView xRecyclerView,
                            final TextView res_text, final List<Content> contentList) {
        if (isRefresh) {
            start_index1 = 0;
        }

        Map<String, String> paramMap = new HashMap<>();
        paramMap.put("parent_class", parent_class);
        paramMap.put("class_id", class_id);
        // A refresh starts at 0. Loading more starts at the current row count: after 20 rows, it
        // asks for startIndex 20 and row 10.
        paramMap.put("startIndex", String.valueOf(isRefresh ? 0 : contentList.size()));
        paramMap.put("row", String.valueOf(10));

        HttpUtil.callService(mActivity, "getContentList", paramMap, new RequestCallBack() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);

                if (HttpUtil.checkResult(mActivity, result)) {
                    // The old rows are cleared only once a refresh reply has passed the check.
                    // Until then, a failed refresh leaves the old rows on screen.
                    if (isRefresh) {
                        contentList.clear();
                    }

                    String outString = JSON.parseObject(result).getString("out");

                    // An empty "out" shows the "no content, tap to refresh" text in the empty
                    // view. After a load-more, the rows already loaded stay.
                    if (Utils.isNull(outString)) {
                        String html = "没有资讯内容<br><font color=\"#e25657\">点击刷新</font>";
                        res_text.setText(Html.fromHtml(html));
                        adapter.notifyDataSetChanged();
                    } else {
                        List<Content> list = JSON.parseArray(outString, Content.class);
                        if (list.size() > 0) {
                            contentList.addAll(list);
                            start_index1 += list.size();

                            if (null != adapter) {
                                adapter.notifyDataSetChanged();
                            }
                        } else {
                            // An empty page after loading more is not an error; nothing is added
                            // and no message is set.
                            if (isRefresh) {
                                String html = "没有资讯内容<br><font color=\"#e25657\">点击刷新</font>";
                                res_text.setText(Html.fromHtml(html));
                                adapter.notifyDataSetChanged();
                            }
                        }
                    }
                } else {
                    String html = "没有资讯内容<br><font color=\"#e25657\">点击刷新</font>";
                    res_text.setText(Html.fromHtml(html));
                    adapter.notifyDataSetChanged();
                }
            }

            // Ends the spinner that matches the kind of request, refresh or load-more, whatever
            // the reply held.
            @Override
            public void onFinished() {
                super.onFinished();

                if (isRefresh) {
                    xRecyclerView.refreshComplete();
                } else {
                    xRecyclerView.loadMoreComplete();
                }
            }

            // Shows the load-failed message in the empty view. Rows already in contentList are
            // kept, so the message is visible only when the list is empty.
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                String html = "非常抱歉，数据加载失败<br><font color=\"#e25657\">点击刷新</font>";
                res_text.setText(Html.fromHtml(html));
                adapter.notifyDataSetChanged();
            }
        });
    }
}
