/*
 * Shows an information screen with three top-level categories on radio buttons, each opening its
 * own section of pull-to-refresh lists. loadClassData fetches the level-one classes and writes
 * their names and ids into the three buttons. When that request finishes, the left button's
 * subclasses are loaded; later radio changes load the chosen button's subclasses. The left and
 * center sections get one pager page per subclass, each with its own list, while the right section
 * is a single list. Every list pages through getContentList, which fills the row list captured by
 * that list's loading listener.
 */
package com.fenlavan.app.healthy.activity.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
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
 * The view fields are bound from their ViewInject ids and are read by initView, which is why
 * initView is called only after super.onCreateView.
 */
@ContentView(R.layout.fragment_info)
public class InfoFragment extends BaseFragment {

    @ViewInject(R.id.classRadio)
    private RadioGroup classRadio;
    @ViewInject(R.id.leftRadio)
    private RadioButton leftRadio;
    @ViewInject(R.id.centerRadio)
    private RadioButton centerRadio;
    @ViewInject(R.id.rightRadio)
    private RadioButton rightRadio;

    @ViewInject(R.id.infoTabLayout1)
    private TabLayout infoTabLayout1;
    @ViewInject(R.id.infoTabLayout2)
    private TabLayout infoTabLayout2;

    /**
     * One container per radio button; the radio listener keeps exactly one of the three visible.
     */
    @ViewInject(R.id.tabLayout1)
    private LinearLayout tabLayout1;
    @ViewInject(R.id.tabLayout2)
    private LinearLayout tabLayout2;
    @ViewInject(R.id.tabLayout3)
    private LinearLayout tabLayout3;

    @ViewInject(R.id.infoPager1)
    private ViewPager infoPager1;
    @ViewInject(R.id.infoPager2)
    private ViewPager infoPager2;

    /**
     * The right section holds this single list directly in the layout, not inside a pager.
     */
    @ViewInject(R.id.pfRecyclerView)
    private XRecyclerView pfRecyclerView;
    private InfoRecyclerViewAdapter pfAdapter;

    @ViewInject(R.id.pf_res_text)
    private TextView pf_res_text;

    /**
     * Null until the first successful subclass load for that section; once set, initYS or initSP
     * skips rebuilding, so each pager is built once.
     */
    private CustomPagerAdapter adapter1;
    private CustomPagerAdapter adapter2;

    /**
     * Page views and tab titles stay in step by index with subclassList1 and subclassList2, since
     * all three are filled in the same loop.
     */
    private List<View> pageViews1;
    private List<View> pageViews2;

    private List<String> mTabTextList1;
    private List<String> mTabTextList2;

    private LayoutInflater mInflater;

    /**
     * Level-one classes; null until the first request parses. The radio listener checks it so it
     * never reads a button tag that has not been set yet.
     */
    List<ContentClass> classList;

    /**
     * Subclasses of the left and center buttons; entry i is the class shown on page i.
     */
    List<ContentClass> subclassList1;
    List<ContentClass> subclassList2;

    /**
     * One flag per page, sized from the subclass list; a flag is set once that page's list is
     * configured, so initYSView or initSPView never attaches a second adapter or listener.
     */
    boolean[] isload1 = null;
    boolean[] isload2 =null;

    /**
     * Rows loaded since the last refresh; the next page is asked from the list's own size, not from this.
     */
    int start_index1;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initView uses the view fields at once, so it runs only after the base class has created
        // the view.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        initView();
        return view;
    }

    private void initView() {
        pageViews1 = new ArrayList<>();
        mTabTextList1 = new ArrayList<>();

        pageViews2 = new ArrayList<>();
        mTabTextList2 = new ArrayList<>();

        mInflater = LayoutInflater.from(mActivity);
        // Each selection turns the chosen label black and the other two white, shows its container
        // and requests its subclasses.
        classRadio.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if(classList != null){
                    int radioButtonId = group.getCheckedRadioButtonId();
                    if (radioButtonId == R.id.leftRadio) {
                        ViewUtil.setTextColor(mActivity,rightRadio,R.color.white);
                        ViewUtil.setTextColor(mActivity,leftRadio,R.color.black);
                        ViewUtil.setTextColor(mActivity,centerRadio,R.color.white);
                        tabLayout1.setVisibility(View.VISIBLE);
                        tabLayout2.setVisibility(View.GONE);
                        tabLayout3.setVisibility(View.GONE);
                        loadSubClassData(leftRadio);
                    } else if (radioButtonId == R.id.centerRadio) {
                        ViewUtil.setTextColor(mActivity,rightRadio,R.color.white);
                        ViewUtil.setTextColor(mActivity,leftRadio,R.color.white);
                        ViewUtil.setTextColor(mActivity,centerRadio,R.color.black);
                        tabLayout1.setVisibility(View.GONE);
                        tabLayout2.setVisibility(View.VISIBLE);
                        tabLayout3.setVisibility(View.GONE);
                        loadSubClassData(centerRadio);
                    } else {
                        ViewUtil.setTextColor(mActivity,rightRadio,R.color.black);
                        ViewUtil.setTextColor(mActivity,leftRadio,R.color.white);
                        ViewUtil.setTextColor(mActivity,centerRadio,R.color.white);
                        tabLayout1.setVisibility(View.GONE);
                        tabLayout2.setVisibility(View.GONE);
                        tabLayout3.setVisibility(View.VISIBLE);
                        loadSubClassData(rightRadio);
                    }
                }else{
                    // Until the class request has parsed, a long toast asks the user to wait.
                    Toast.makeText(mActivity,"加载中，请稍后",Toast.LENGTH_LONG).show();
                }
            }
        });
        loadClassData();
    }

    private void loadClassData() {
        // Sends an empty parameter string; the response's out field holds a JSON array of
        // level-one classes.
        HttpUtil.callService(mActivity, "getContentClassIsLevelOne", "", new RequestCallBack() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                if(HttpUtil.checkResult(mActivity, result)){
                    JSONObject resultObject = JSON.parseObject(result);

                    String outString = resultObject.getString("out");
                    Log.e("outString---",outString);
                    classList = JSON.parseArray(outString,ContentClass.class);
                    RadioButton[] radios = new RadioButton[]{leftRadio,centerRadio,rightRadio};
                    if(classList != null){
                        // Maps classes to buttons by position: class 0 to left, 1 to center, 2 to
                        // right. With only two classes the right button keeps its layout text and
                        // gets no tag; classes after the third are ignored.
                        for(int i = 0; i<radios.length;i++){
                            RadioButton rb = radios[i];
                            if(classList.size() > i){
                                ContentClass contentClass = classList.get(i);
                                rb.setText(contentClass.getClass_name());
                                // The tag carries the class id that loadSubClassData sends as
                                // class_id.
                                rb.setTag(contentClass.getClass_id());
                            }
                        }
                    }
                }
            }
            @Override
            public void onFinished() {
                super.onFinished();
                loadSubClassData(leftRadio);
            }
        });

    }
    /**
     * The section that gets filled is chosen by the button's id, not by the response; the button's
     * tag must already hold a class id.
     */
    private void loadSubClassData(final RadioButton rb){
        Map<String,String> paramMap = new HashMap<>();
        paramMap.put("class_id",rb.getTag().toString());
        HttpUtil.callService(mActivity, "getContentClassIsLevelTwoByBClassId", paramMap, new RequestCallBack() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                JSONObject resultObject = JSON.parseObject(result);
                String outString = resultObject.getString("out");
                // A failed check or an empty out field leaves the section as it was.
                if(!HttpUtil.checkResult(mActivity, result) || Utils.isNull(outString)){
                    return;
                }
                Log.e("outString",outString);
                List<ContentClass> subclassList = JSON.parseArray(outString,ContentClass.class);
                if(rb.getId() == R.id.leftRadio){
                    subclassList1 = subclassList;
                    // The flag array is replaced on every left load, but initYS builds pages only
                    // while adapter1 is null, so later loads just reset these flags.
                    isload1=new boolean[subclassList.size()];
                    initYS();
                }else if(rb.getId() == R.id.centerRadio){
                    subclassList2 = subclassList;
                    isload2=new boolean[subclassList.size()];
                    initSP();
                }else if(rb.getId() == R.id.rightRadio){
                    // The right button's subclass list is not kept; its list is loaded by parent
                    // class in initPF.
                    initPF();
                }
            }

        });
    }

    /**
     * Builds one page and one tab per left subclass, then configures each page's list; does
     * nothing once adapter1 exists.
     */
    private void initYS() {
        if (adapter1 == null) {
            for (ContentClass contentClass:subclassList1){
                View view = mInflater.inflate(R.layout.view_info_ys, null);
                pageViews1.add(view);
                mTabTextList1.add(contentClass.getClass_name());
                infoTabLayout1.addTab(infoTabLayout1.newTab().setText(contentClass.getClass_name()));
            }

            adapter1 = new CustomPagerAdapter(pageViews1, mTabTextList1);
            infoPager1.setAdapter(adapter1);
            // setupWithViewPager rebuilds the tab row from the pager's adapter, so mTabTextList1
            // supplies the tab labels.
            infoTabLayout1.setupWithViewPager(infoPager1);

            infoPager1.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

                @Override
                public void onPageScrollStateChanged(int arg0) {

                }

                @Override
                public void onPageScrolled(int arg0, float arg1, int arg2) {

                }

                @Override
                public void onPageSelected(int arg0) {
                    Log.i("OnPageChangeListener==", "position=" + arg0);
                }
            });
            // Each page gets a fresh row list. The page's listeners capture that list object and
            // its adapter shares it, which is how rows added by getContentList reach the screen.
            for (int i = 0; i < pageViews1.size(); i++) {
                final List<Content> contentList = new ArrayList<>();
                initYSView(pageViews1.get(i),i, contentList);
            }
        }
    }

    /**
     * Configures the list on page index once, guarded by isload1. The listener captures index and
     * reads subclassList1 when it fires, so it requests whichever class sits at that position
     * then.
     */
    public void initYSView(View view, final int index, final List<Content> contentList) {
        if(!isload1[index]){
            final InfoRecyclerViewAdapter adapter = new InfoRecyclerViewAdapter(mActivity,contentList,0);
            final XRecyclerView xRecyclerView = (XRecyclerView) view.findViewById(R.id.xRecyclerView);
            final TextView res_text = (TextView)view.findViewById(R.id.res_text);
            LinearLayoutManager layoutManager = new LinearLayoutManager(mActivity);
            layoutManager.setOrientation(OrientationHelper.VERTICAL);
            xRecyclerView.setLayoutManager(layoutManager);
            xRecyclerView.setRefreshProgressStyle(ProgressStyle.BallSpinFadeLoader);
            xRecyclerView.setLoadingMoreProgressStyle(7);
            xRecyclerView.setArrowImageView(R.drawable.arrow_downgrey);
            xRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
                @Override
                public void onRefresh() {
                    ContentClass contentClass = subclassList1.get(index);
                    getContentList(true,contentClass.getClass_id(),"",adapter,xRecyclerView,res_text, contentList);
                }
                @Override
                public void onLoadMore() {
                    ContentClass contentClass = subclassList1.get(index);
                    getContentList(false, contentClass.getClass_id(), "",adapter,xRecyclerView,res_text, contentList);
                }
            });
            xRecyclerView.setAdapter(adapter);
            // XRecyclerView calls the listener's onRefresh from setRefreshing(true), so the
            // listener is set first and this starts the page's first load.
            xRecyclerView.setRefreshing(true);
            res_text.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    xRecyclerView.setRefreshing(true);
                }
            });
            // res_text shows while the adapter has no rows; it carries the no-content or error
            // message, and tapping it starts a refresh.
            xRecyclerView.setEmptyView(res_text);
            isload1[index]=true;
        }

    }

    /**
     * Same build as initYS for the center button, using view_info_sp pages, after clearing any
     * existing tabs.
     */
    private void initSP() {
        if (adapter2 == null) {
            infoTabLayout2.removeAllTabs();
            for (ContentClass contentClass:subclassList2){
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
                public void onPageScrollStateChanged(int arg0) {

                }

                @Override
                public void onPageScrolled(int arg0, float arg1, int arg2) {

                }

                @Override
                public void onPageSelected(int arg0) {
                    Log.i("OnPageChangeListener==", "position=" + arg0);
                }
            });

            for (int i = 0; i < pageViews2.size(); i++) {
                final List<Content> contentList = new ArrayList<>();
                initSPView(pageViews2.get(i), i,contentList);
            }
        }
    }

    /**
     * Same setup as initYSView for the center pages, using subclassList2 and isload2 and passing 1
     * as the adapter's third argument where left pages pass 0.
     */
    private void initSPView(View view, final int index, final List<Content> contentList) {
        if(!isload2[index]){
            final InfoRecyclerViewAdapter adapter = new InfoRecyclerViewAdapter(mActivity,contentList,1);
            final XRecyclerView xRecyclerView = (XRecyclerView) view.findViewById(R.id.xRecyclerView);
            final TextView res_text = (TextView)view.findViewById(R.id.res_text);
            LinearLayoutManager layoutManager = new LinearLayoutManager(mActivity);
            layoutManager.setOrientation(OrientationHelper.VERTICAL);
            xRecyclerView.setLayoutManager(layoutManager);
            xRecyclerView.setRefreshProgressStyle(ProgressStyle.BallSpinFadeLoader);
            xRecyclerView.setLoadingMoreProgressStyle(7);
            xRecyclerView.setArrowImageView(R.drawable.arrow_downgrey);
            xRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
                @Override
                public void onRefresh() {
                    ContentClass contentClass = subclassList2.get(index);
                    getContentList(true,contentClass.getClass_id(),"",adapter,xRecyclerView,res_text, contentList);
                }
                @Override
                public void onLoadMore() {
                    ContentClass contentClass = subclassList2.get(index);
                    getContentList(false, contentClass.getClass_id(), "",adapter,xRecyclerView,res_text, contentList);
                }
            });
            xRecyclerView.setAdapter(adapter);
            xRecyclerView.setRefreshing(true);
            res_text.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    xRecyclerView.setRefreshing(true);
                }
            });
            xRecyclerView.setEmptyView(res_text);
            isload2[index] = true;
        }
    }

    /**
     * The first call configures the single right-hand list; later selections of the right button
     * only refresh it.
     */
    private void initPF() {
        if(pfAdapter == null){
            final List<Content> contentList = new ArrayList<>();

            LinearLayoutManager layoutManager = new LinearLayoutManager(mActivity);
            layoutManager.setOrientation(OrientationHelper.VERTICAL);
            pfRecyclerView.setLayoutManager(layoutManager);
            pfRecyclerView.setRefreshProgressStyle(ProgressStyle.BallSpinFadeLoader);
            pfRecyclerView.setLoadingMoreProgressStyle(7);
            pfRecyclerView.setArrowImageView(R.drawable.arrow_downgrey);
            // The listener reads the pfAdapter field when it fires, so the field assigned below is
            // already set when setRefreshing triggers the first load.
            pfRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
                @Override
                public void onRefresh() {
                    // Requests by parent class PF_CLASS with an empty class_id, the reverse of the
                    // pager pages.
                    getContentList(true, "",ParamConstants.PF_CLASS, pfAdapter, pfRecyclerView, pf_res_text, contentList);
                }
                @Override
                public void onLoadMore() {
                    getContentList(false, "",ParamConstants.PF_CLASS, pfAdapter, pfRecyclerView, pf_res_text, contentList);
                }
            });
            pfAdapter = new InfoRecyclerViewAdapter(mActivity,contentList,2);
            pfRecyclerView.setAdapter(pfAdapter);
            pfRecyclerView.setRefreshing(true);
            pf_res_text.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pfRecyclerView.setRefreshing(true);
                }
            });
            pfRecyclerView.setEmptyView(pf_res_text);

        }else{
            pfRecyclerView.setRefreshing(true);
        }

    }

    /**
     * Requests one page of ten rows and writes it into contentList, then updates the adapter and
     * the empty-view text. A refresh asks from index 0 and clears the rows only after a successful
     * check, so a failed refresh keeps the old rows. A load-more asks from the current row count:
     * after two full pages, startIndex is 20.
     */
    private void getContentList(final boolean isRefresh, String class_id, String parent_class, final InfoRecyclerViewAdapter adapter,
                                final XRecyclerView xRecyclerView, final TextView res_text,
                                final List<Content> contentList) {
        if (isRefresh) {
            start_index1 = 0;
        }
        Map<String, String> paramMap = new HashMap<>();
        paramMap.put("parent_class", parent_class);
        paramMap.put("class_id",class_id);
        paramMap.put("startIndex", String.valueOf(isRefresh ? 0 : contentList.size()));
        paramMap.put("row", String.valueOf(10));
        HttpUtil.callService(mActivity, "getContentList", paramMap, new RequestCallBack() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                if (HttpUtil.checkResult(mActivity, result)) {
                    if (isRefresh) {
                        contentList.clear();
                    }
                    JSONObject resultObject = JSON.parseObject(result);
                    String outString = resultObject.getString("out");
                    // An empty out field shows the no-content text on a refresh or a load-more
                    // alike; the text is visible only while the list has no rows.
                    if (Utils.isNull(outString)) {
                        res_text.setText(Html.fromHtml("没有资讯内容<br><font color=\"#e25657\">点击刷新</font>"));
                        adapter.notifyDataSetChanged();
                    } else {
                        List<Content> list = JSON.parseArray(outString, Content.class);
                        // An empty page on load-more changes nothing; on refresh it shows the
                        // no-content text over the cleared list.
                        if (list.size() > 0) {
                            contentList.addAll(list);
                            start_index1 += list.size();
                            if (adapter != null) {
                                adapter.notifyDataSetChanged();
                            }
                        } else if (isRefresh) {
                            res_text.setText(Html.fromHtml("没有资讯内容<br><font color=\"#e25657\">点击刷新</font>"));
                            adapter.notifyDataSetChanged();
                        }
                    }
                }else{
                    res_text.setText(Html.fromHtml("没有资讯内容<br><font color=\"#e25657\">点击刷新</font>"));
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
                String html = "非常抱歉，数据加载失败<br><font color=\"#e25657\">点击刷新</font>";
                res_text.setText(Html.fromHtml(html));
                adapter.notifyDataSetChanged();
            }
        });
    }
}
