/*
 * Shows health articles under up to three top-level categories picked with a radio group, each
 * with its own panel. On start it fetches the top-level categories, labels the three radio buttons
 * and stores each category id in the button's tag. When that request finishes, it loads the left
 * button's subcategories. The left and center panels turn each subcategory into a tab and a
 * ViewPager page holding a pull-to-refresh list; the right panel is one list. Every list pages
 * through getContentList, which fills a content list shared with that list's adapter and then ends
 * the list's refresh or load-more state.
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
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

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
import com.fenlavan.app.healthy.util.ViewUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_healthy_info)
public class HealthyInfoActivity extends BaseActivity{
    @ViewInject(R.id.leftButton)
    private Button leftButton;

    /**
     * Switching the checked button in this group shows one of the three panels and loads that
     * button's subcategories.
     */
    @ViewInject(R.id.classRadio)
    private RadioGroup classRadio;

    /**
     * Each button's tag holds the class_id of the category it shows, set in loadClassData;
     * loadSubClassData reads it back through getTag().
     */
    @ViewInject(R.id.leftRadio)
    private RadioButton leftRadio;
    @ViewInject(R.id.centerRadio)
    private RadioButton centerRadio;
    @ViewInject(R.id.rightRadio)
    private RadioButton rightRadio;

    /**
     * The three panels for the left, center and right buttons; the radio listener keeps exactly
     * one of them visible.
     */
    @ViewInject(R.id.tabLayout1)
    private LinearLayout tabLayout1;
    @ViewInject(R.id.tabLayout2)
    private LinearLayout tabLayout2;
    @ViewInject(R.id.tabLayout3)
    private LinearLayout tabLayout3;

    /**
     * Right panel list; pf_res_text is its empty view and doubles as a tap-to-refresh message.
     */
    @ViewInject(R.id.pfRecyclerView)
    private XRecyclerView pfRecyclerView;

    @ViewInject(R.id.pf_res_text)
    private TextView pf_res_text;


    @ViewInject(R.id.infoTabLayout1)
    private TabLayout infoTabLayout1;
    @ViewInject(R.id.infoPager1)
    private ViewPager infoPager1;

    @ViewInject(R.id.infoTabLayout2)
    private TabLayout infoTabLayout2;
    @ViewInject(R.id.infoPager2)
    private ViewPager infoPager2;


    /**
     * Parallel lists for the left panel: entry i of the titles and pages matches subclassList1
     * entry i and isload1[i].
     */
    private List<String> mTabTextList1;
    private List<View> pageViews1;
    /**
     * Stays null until initYS first builds the pager, and that null check is what keeps the tabs
     * from being built twice.
     */
    private CustomPagerAdapter adapter1;

    private List<String> mTabTextList2;
    private List<View> pageViews2;
    private CustomPagerAdapter adapter2;

    /**
     * Null until initPF first runs; after that initPF only refreshes the list.
     */
    private InfoRecyclerViewAdapter pfAdapter;

    /**
     * classList stays null until the category response is parsed, and the radio listener uses that
     * null to tell the user data is still loading.
     */
    List<ContentClass> classList;
    List<ContentClass> subclassList1;
    List<ContentClass> subclassList2;

    /**
     * One flag per subclass page, recreated all false each time the matching subclass list
     * arrives; a page view is set up only while its flag is false.
     */
    boolean[] isload1=null;
    boolean[] isload2=null;

    private LayoutInflater mInflater;

    /**
     * A single counter shared by every list: reset on each refresh and increased by each page of
     * items received. The request offset itself comes from the list's size, not from this field.
     */
    int start_index1;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initStatusBar(this, R.color.white, true);
        initView();
    }

    private void initView(){
        // The back button just closes the activity.
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The page and title lists are created here, before any request starts, so the init
        // methods can append to them later.
        pageViews1 = new ArrayList<View>();
        mTabTextList1 = new ArrayList<>();
        pageViews2 = new ArrayList<View>();
        mTabTextList2 = new ArrayList<>();
        mInflater=LayoutInflater.from(this);

        // Until the category request has filled classList, any selection shows only a toast saying
        // content is loading.
        classRadio.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
               if(classList!=null){
                   // Reads the group's current checked id, not the checkedId argument. The checked
                   // button's text turns black and the other two use the theme color.
                   switch (group.getCheckedRadioButtonId()) {
                       case R.id.leftRadio:
                           ViewUtil.setTextColor(HealthyInfoActivity.this, rightRadio, R.color.theme);
                           ViewUtil.setTextColor(HealthyInfoActivity.this, leftRadio, R.color.black);
                           ViewUtil.setTextColor(HealthyInfoActivity.this, centerRadio, R.color.theme);
                           tabLayout1.setVisibility(View.VISIBLE);
                           tabLayout2.setVisibility(View.GONE);
                           tabLayout3.setVisibility(View.GONE);
                           // Every selection requests the subcategories again, but initYS and
                           // initSP build nothing once their adapter exists, so repeat selections
                           // mostly just refetch.
                           loadSubClassData(leftRadio);
                           break;
                       case R.id.centerRadio:
                           ViewUtil.setTextColor(HealthyInfoActivity.this, rightRadio, R.color.theme);
                           ViewUtil.setTextColor(HealthyInfoActivity.this, leftRadio, R.color.theme);
                           ViewUtil.setTextColor(HealthyInfoActivity.this, centerRadio, R.color.black);
                           tabLayout1.setVisibility(View.GONE);
                           tabLayout2.setVisibility(View.VISIBLE);
                           tabLayout3.setVisibility(View.GONE);
                           loadSubClassData(centerRadio);
                           break;
                       // Covers rightRadio and any other id the group reports.
                       default:
                           ViewUtil.setTextColor(HealthyInfoActivity.this, rightRadio, R.color.black);
                           ViewUtil.setTextColor(HealthyInfoActivity.this, leftRadio, R.color.theme);
                           ViewUtil.setTextColor(HealthyInfoActivity.this, centerRadio, R.color.theme);
                           tabLayout1.setVisibility(View.GONE);
                           tabLayout2.setVisibility(View.GONE);
                           tabLayout3.setVisibility(View.VISIBLE);
                           loadSubClassData(rightRadio);
                           break;
                   }
               }else{
                   Toast.makeText(HealthyInfoActivity.this, "加载中，请稍后", Toast.LENGTH_LONG).show();
               }
            }
        });
        // Starts the chain: categories first, then the left panel's subcategories from that
        // request's onFinished.
        loadClassData();
    }

    /**
     * 加载资讯分类
     * **/
    private void loadClassData(){
        HttpUtil.callService(this, "getContentClassIsLevelOne","", new RequestCallBack(){
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                // The list is parsed and the buttons labelled only when HttpUtil.checkResult
                // accepts the response.
                if(HttpUtil.checkResult(HealthyInfoActivity.this, result)){
                    JSONObject jsonObject = JSONObject.parseObject(result);
                    String outString = jsonObject.getString("out");
                    Log.e("outString---",String.valueOf(outString));

                    classList = JSONObject.parseArray(outString,ContentClass.class);
                    RadioButton[] radios={leftRadio,centerRadio,rightRadio};

                    if(classList!=null){
                        // Buttons and categories are matched by position and extra categories are
                        // ignored. With two categories, the left and center buttons get a name and
                        // tag, while the right button keeps its layout text and gets no tag.
                        for(int i=0;i<radios.length;i++){
                            RadioButton rb   = radios[i];
                            if(classList.size()>i){
                                ContentClass contentClass=classList.get(i);
                                rb.setText(contentClass.getClass_name());
                                rb.setTag(contentClass.getClass_id());
                            }
                        }
                    }
                }
            }

            @Override
            public void onFinished() {
                super.onFinished();
                // Placed in onFinished rather than onSuccess, so the left panel's subcategories
                // are requested after the category request ends; it reads leftRadio's tag, which
                // only the successful parse above sets.
                loadSubClassData(leftRadio);
            }
        });
    }

    /**
     * Fetches the subcategories of the category stored in rb's tag and sends them to the panel
     * matching rb's id.
     */
    private void loadSubClassData(final RadioButton rb){
        Map<String,String> paramMap=new HashMap<String,String>();
        // Requires rb's tag to have been set by loadClassData, since getTag() is dereferenced
        // directly.
        paramMap.put("class_id",rb.getTag().toString());
        HttpUtil.callService(this, "getContentClassIsLevelTwoByBClassId",paramMap, new RequestCallBack(){
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);

                // Unlike the other callbacks this does not call checkResult; it stops when
                // Utils.isNull reports the out field empty, leaving the panel as it was.
                JSONObject jsonObject = JSONObject.parseObject(result);
                String outString = jsonObject.getString("out");
                if(Utils.isNull(outString)){
                    return;
                }
                Log.e("outString",outString);
                List<ContentClass> subclassList = JSONObject.parseArray(outString,ContentClass.class);
                // The left and center branches replace their subclass list and a fresh isload
                // array before building their pager. The right branch ignores the parsed list,
                // because initPF queries by a fixed parent class instead.
                if(rb.getId()==R.id.leftRadio){
                    subclassList1=subclassList;
                    isload1=new boolean[subclassList.size()];
                    initYS();
                }else if(rb.getId()==R.id.centerRadio){
                    subclassList2=subclassList;
                    isload2=new boolean[subclassList.size()];
                    initSP();
                }else if(rb.getId()==R.id.rightRadio){
                    initPF();
                }
            }
        });
    }

    /**
     * 初始化养生资讯
     * **/
    private void initYS(){
        // Builds the left pager only once. Later calls return at once, even though
        // loadSubClassData has replaced subclassList1 and isload1.
        if(adapter1==null){
            for(final ContentClass contentClass:subclassList1){
                // One page view and one tab title per subcategory, in response order.
                View view1 = mInflater.inflate(R.layout.view_info_ys, null);
                pageViews1.add(view1);
                mTabTextList1.add(contentClass.getClass_name());
                infoTabLayout1.addTab(infoTabLayout1.newTab().setText(contentClass.getClass_name()));
            }

            adapter1 = new CustomPagerAdapter(pageViews1,mTabTextList1);
            infoPager1.setAdapter(adapter1);
            // Support-library setupWithViewPager repopulates the tab row from the pager adapter's
            // page titles, so the adapter, which is built from mTabTextList1, decides the final
            // tabs.
            infoTabLayout1.setupWithViewPager(infoPager1);

            //设置ViewPager切换监听
            infoPager1.addOnPageChangeListener(new ViewPager.OnPageChangeListener(){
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

            // Every page is set up now, not when it is shown, so each subcategory starts its own
            // refresh request at once. Each page gets its own empty content list.
            for(int i=0;i<pageViews1.size();i++){
                List<Content> contentList = new ArrayList<>();
                initYSView(pageViews1.get(i),i,contentList);
            }
        }
    }

    /**
     * Sets up the list on one left-panel page. index ties the page to subclassList1 and isload1,
     * and contentList is shared by the adapter and getContentList, so items appended by a request
     * show up after notifyDataSetChanged.
     */
    public void initYSView(View view,final int index,final List<Content> contentList){
        if(!isload1[index]){
            // Passes 0 as the adapter's last argument, where the center panel passes 1 and the
            // right panel passes 2.
            final InfoRecyclerViewAdapter ysAdapter = new InfoRecyclerViewAdapter(this,contentList,0);

            final XRecyclerView xRecyclerView1 = (XRecyclerView) view.findViewById(R.id.xRecyclerView);
            final TextView res_text1 = (TextView) view.findViewById(R.id.res_text);
            LinearLayoutManager layoutManager=new LinearLayoutManager(HealthyInfoActivity.this);
            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            xRecyclerView1.setLayoutManager(layoutManager);
            xRecyclerView1.setRefreshProgressStyle(ProgressStyle.BallSpinFadeLoader);
            xRecyclerView1.setLoadingMoreProgressStyle(7);
            xRecyclerView1.setArrowImageView(R.drawable.arrow_downgrey);
            xRecyclerView1.setLoadingListener(new XRecyclerView.LoadingListener() {
                @Override
                public void onRefresh() {
                    // subclassList1 is read when the gesture fires, so it uses whichever list the
                    // field holds at that moment.
                    ContentClass contentClass = subclassList1.get(index);
                    getContentList(true,contentClass.getClass_id(),"",ysAdapter, xRecyclerView1,res_text1,contentList);
                }

                @Override
                public void onLoadMore() {
                    ContentClass contentClass = subclassList1.get(index);
                    getContentList(false,contentClass.getClass_id(),"",ysAdapter, xRecyclerView1,res_text1,contentList);
                }
            });
            xRecyclerView1.setAdapter(ysAdapter);
            // XRecyclerView's setRefreshing(true) triggers the listener's onRefresh, which is why
            // the listener and adapter are set first; this starts the page's first load.
            xRecyclerView1.setRefreshing(true);
            // Tapping the empty-view message starts another refresh through the same listener.
            res_text1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    xRecyclerView1.setRefreshing(true);
                }
            });
            xRecyclerView1.setEmptyView(res_text1);
            // Set last, once the page is fully wired, so a second call for the same index does
            // nothing.
            isload1[index]=true;
        }

    }

    /**
     * 初始化偏方食谱
     * **/
    private void initSP(){
        // Same build-once guard as initYS; any existing tabs are cleared before the subcategory
        // tabs are added.
        if(adapter2==null){
            infoTabLayout2.removeAllTabs();
            for(final ContentClass contentClass:subclassList2){

                View view2 = mInflater.inflate(R.layout.view_info_sp, null);
                pageViews2.add(view2);
                mTabTextList2.add(contentClass.getClass_name());
                infoTabLayout2.addTab(infoTabLayout2.newTab().setText(contentClass.getClass_name()));
            }

            adapter2 = new CustomPagerAdapter(pageViews2,mTabTextList2);
            infoPager2.setAdapter(adapter2);
            infoTabLayout2.setupWithViewPager(infoPager2);

            //设置ViewPager切换监听
            infoPager2.addOnPageChangeListener(new ViewPager.OnPageChangeListener(){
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


           // As on the left panel, every page starts loading now with its own content list.
           for(int i=0;i<pageViews2.size();i++){
               List<Content> contentList = new ArrayList<>();
               initSPView(pageViews2.get(i),i,contentList);
           }

        }
    }

    /**
     * Same wiring as initYSView, but keyed to subclassList2 and isload2 and passing 1 to the
     * adapter.
     */
    private void initSPView(View view, final int index, final List<Content> contentList){
        if(!isload2[index]){
            final InfoRecyclerViewAdapter spAdapter=new InfoRecyclerViewAdapter(this,contentList,1);
            final XRecyclerView xRecyclerView2 = (XRecyclerView) view.findViewById(R.id.xRecyclerView);
            final TextView res_text2 = (TextView) view.findViewById(R.id.res_text);
            LinearLayoutManager layoutManager=new LinearLayoutManager(HealthyInfoActivity.this);
            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            xRecyclerView2.setLayoutManager(layoutManager);
            xRecyclerView2.setRefreshProgressStyle(ProgressStyle.BallSpinFadeLoader);
            xRecyclerView2.setLoadingMoreProgressStyle(7);
            xRecyclerView2.setArrowImageView(R.drawable.arrow_downgrey);
            xRecyclerView2.setLoadingListener(new XRecyclerView.LoadingListener() {
                @Override
                public void onRefresh() {
                    ContentClass contentClass=subclassList2.get(index);
                    getContentList(true,contentClass.getClass_id(),"",spAdapter, xRecyclerView2,res_text2,contentList);
                }

                @Override
                public void onLoadMore() {
                    ContentClass contentClass=subclassList2.get(index);
                    getContentList(false,contentClass.getClass_id(),"",spAdapter, xRecyclerView2,res_text2,contentList);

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
            isload2[index]=true;
        }

    }

    /**
     * The right panel has no tabs. The first call builds its single list, and later calls, from
     * reselecting the right button, only start a new refresh.
     */
    private void initPF(){
        if(pfAdapter==null){
            // This list lives only in the listener closures and the adapter, which both hold the
            // same instance.
            final List<Content> contentList = new ArrayList<>();
            LinearLayoutManager layoutManager=new LinearLayoutManager(HealthyInfoActivity.this);
            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            pfRecyclerView.setLayoutManager(layoutManager);
            pfRecyclerView.setRefreshProgressStyle(ProgressStyle.BallSpinFadeLoader);
            pfRecyclerView.setLoadingMoreProgressStyle(7);
            pfRecyclerView.setArrowImageView(R.drawable.arrow_downgrey);

            // The listener reads the pfAdapter field when it fires, not when it is created.
            // pfAdapter is assigned before setRefreshing(true) triggers the first onRefresh, so
            // that order must be kept.
            pfRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
                @Override
                public void onRefresh() {
                    // Queries by a fixed parent_class id and leaves class_id empty, the reverse of
                    // the tabbed panels.
                    getContentList(true,"","8472018c6aa111e6bc5a0894ef02dbe0", pfAdapter, pfRecyclerView, pf_res_text, contentList);
                }

                @Override
                public void onLoadMore() {
                    getContentList(false,"","8472018c6aa111e6bc5a0894ef02dbe0", pfAdapter, pfRecyclerView, pf_res_text, contentList);
                }
            });

            pfAdapter=new InfoRecyclerViewAdapter(this,contentList,2);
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
     * Loads one page of up to 10 items into contentList. Callers fill either class_id or
     * parent_class and leave the other empty. A refresh asks from 0, a load-more from the size of
     * this list: after a refresh of 10 items it sends startIndex=10, row=10.
     */
    private void getContentList(final boolean isRefresh, String class_id, String parent_class, final InfoRecyclerViewAdapter adapter, final XRecyclerView xRecyclerView, final TextView res_text, final List<Content> contentList ) {
        // Resets the shared counter for every refresh, whichever list asked for it.
        if (isRefresh) {
            start_index1 = 0;
        }
        Map<String, String> paramMap = new HashMap<>();
        // Both keys are always sent, and the caller leaves one of them empty.
        paramMap.put("parent_class", parent_class);
        paramMap.put("class_id", class_id);
        // After a refresh of 10 items and a load-more of 7, the next load-more sends
        // startIndex=17.
        paramMap.put("startIndex", String.valueOf(isRefresh ? 0 : contentList.size()));
        paramMap.put("row", String.valueOf(10));
        HttpUtil.callService(this, "getContentList",paramMap, new RequestCallBack() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                // A rejected response goes to the else branch below: it shows the no-content
                // message and leaves the list untouched.
                if (HttpUtil.checkResult(HealthyInfoActivity.this, result)) {
                    if (isRefresh) {
                        // Old items are cleared only once a refresh succeeds, so a failed refresh
                        // keeps showing what was there.
                        contentList.clear();
                    }
                    String data;
                    JSONObject jsonObject = JSONObject.parseObject(result);
                    data = jsonObject.getString("out");
                    // An empty out field sets the no-content, tap-to-refresh text. That text shows
                    // only through the empty view, so it appears only while the list has no items.
                    if (Utils.isNull(data)) {
                        String html = "没有资讯内容<br><font color=\"#e25657\">点击刷新</font>";
                        res_text.setText(Html.fromHtml(html));
                        adapter.notifyDataSetChanged();
                    } else {
                        List<Content> list = JSON.parseArray(data, Content.class);
                        // A non-empty page is appended. An empty page on refresh shows the
                        // no-content text, and on load-more changes nothing, which is how the end
                        // of the data is handled.
                        if (list.size() > 0) {
                            contentList.addAll(list);
                            start_index1 += list.size();
                            if (adapter != null) {
                                adapter.notifyDataSetChanged();
                            }
                        } else {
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

            @Override
            public void onFinished() {
                super.onFinished();
                // Closes whichever state this call opened, so the list's progress header or footer
                // goes away after success or failure.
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
