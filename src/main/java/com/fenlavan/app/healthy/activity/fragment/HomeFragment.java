/*
 * Builds the home screen: it wires click targets that open other activities, sizes the ad banner
 * from the screen width, and fills two server-driven blocks through HttpUtil.callService. The
 * first block is a banner carousel of up to six items, where loadAdData fills the shared list and
 * indicateViews that MyViewPagerAdapter and MyOnPageChangeListener then read by page position. The
 * second is a recommendation block that shows the first two items returned. The city label in
 * leftButton is set from a "locationAction" broadcast, routed through handler, and again from
 * onActivityResult after LocationActivity returns; that path also geocodes the city in the
 * background and stores the coordinates in mLocalStorage. The receiver is registered in
 * onCreateView and unregistered in onDestroyView, so those two calls must stay paired.
 */
package com.fenlavan.app.healthy.activity.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.fenlavan.app.healthy.R;
import com.fenlavan.app.healthy.activity.common.LocationActivity;
import com.fenlavan.app.healthy.activity.home.AcupointActivity;
import com.fenlavan.app.healthy.activity.home.AdViewActivity;
import com.fenlavan.app.healthy.activity.home.GameAndHealthTestActivity;
import com.fenlavan.app.healthy.activity.home.GameListActivity;
import com.fenlavan.app.healthy.activity.home.HealthyCommunityActivity;
import com.fenlavan.app.healthy.activity.home.SignInActivity;
import com.fenlavan.app.healthy.activity.information.ContentWholeClassifyActivity;
import com.fenlavan.app.healthy.activity.information.GongContentListActivity;
import com.fenlavan.app.healthy.activity.information.InfoActivity;
import com.fenlavan.app.healthy.activity.information.InfoSearchActivity;
import com.fenlavan.app.healthy.activity.information.SpecialActivity;
import com.fenlavan.app.healthy.activity.promo.PromoCityActivity;
import com.fenlavan.app.healthy.activity.store.ShopListActivity;
import com.fenlavan.app.healthy.activity.user.UserActivity;
import com.fenlavan.app.healthy.callback.RequestCallBack;
import com.fenlavan.app.healthy.entity.ChannelContent;
import com.fenlavan.app.healthy.entity.Content;
import com.fenlavan.app.healthy.util.HttpUtil;
import com.fenlavan.app.healthy.util.ImageUtil;
import com.fenlavan.app.healthy.util.LocationUtil;
import com.fenlavan.app.healthy.util.ParamConstants;
import com.fenlavan.app.healthy.util.Utils;
import com.fenlavan.app.healthy.view.CustomButton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.common.task.AbsTask;
import org.xutils.common.util.DensityUtil;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.fragment_home)
public class HomeFragment extends BaseFragment implements View.OnClickListener {
    @ViewInject(R.id.rightButton) private CustomButton rightButton;
    /**
     * The text of this label is also the city name passed to PromoCityActivity, so whatever it
     * shows at click time is what that screen receives.
     */
    @ViewInject(R.id.leftButton) private TextView leftButton;   //定位按钮
    @ViewInject(R.id.sign_layout_btn) private CustomButton sign_layout_btn;
    @ViewInject(R.id.shop_layout_btn) private CustomButton shop_layout_btn;
    @ViewInject(R.id.event_layout_btn) private CustomButton event_layout_btn;
    @ViewInject(R.id.home_viewpager) private ViewPager home_viewpager;
    //title 和标识位置
    @ViewInject(R.id.ad_title_text) private TextView ad_title_text;
    @ViewInject(R.id.ad_indicate) private LinearLayout ad_indicate;
    //广告布局
    @ViewInject(R.id.adtitle_layout) private RelativeLayout adtitle_layout;
    //广告加载默认图
    @ViewInject(R.id.ad_default_image) private ImageView ad_default_image;
    @ViewInject(R.id.ad_layout) private RelativeLayout ad_layout;
    //首页功能按钮
    @ViewInject(R.id.home_func_btn1) private ImageView home_func_btn1;
    @ViewInject(R.id.home_func_btn2) private ImageView home_func_btn2;
    @ViewInject(R.id.home_func_btn3) private ImageView home_func_btn3;
    @ViewInject(R.id.home_func_btn4) private ImageView home_func_btn4;
    @ViewInject(R.id.home_func_btn5) private ImageView home_func_btn5;
    @ViewInject(R.id.home_func_btn6) private ImageView home_func_btn6;

    @ViewInject(R.id.home_video_fuc) private ImageView home_video_fuc;
    @ViewInject(R.id.home_audio_fuc) private ImageView home_audio_fuc;
    @ViewInject(R.id.home_group_fuc) private ImageView home_group_fuc;
    //今日推荐模块
    @ViewInject(R.id.recommentLL) private LinearLayout recommentLL;
    @ViewInject(R.id.imageIV1) private ImageView imageIV1;
    @ViewInject(R.id.titleTV1) private TextView titleTV1;
    @ViewInject(R.id.detatilTV1) private TextView detatilTV1;
    @ViewInject(R.id.imageIV2) private ImageView imageIV2;
    @ViewInject(R.id.titleTV2) private TextView titleTV2;
    @ViewInject(R.id.detatilTV2) private TextView detatilTV2;
    @ViewInject(R.id.recommentRL1) private RelativeLayout recommentRL1;
    @ViewInject(R.id.recommentRL2) private RelativeLayout recommentRL2;
    @ViewInject(R.id.search_text) private EditText search_text;

    //广告数据
    private List<ChannelContent> list;
    private MyViewPagerAdapter adapter;
    /**
     * One indicator dot per banner page, sized to the same length as adImageViews so that a page
     * index is valid in both arrays.
     */
    private ImageView[] indicateViews = null;
    private ImageView[] adImageViews = null;
    /**
     * Last known city, written by the broadcast receiver and by onActivityResult; onActivityResult
     * compares it with the stored "bd_city" to decide whether a new geocode is needed.
     */
    private String bd_city = ""; //地区
    /**
     * Created and registered in onCreateView and unregistered in onDestroyView; each new view
     * registers a fresh instance.
     */
    LocationBroadcastReceiver receiver;
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base view has to exist first, because initView and both loaders dereference injected
        // views right away.
        View view = super.onCreateView(inflater,container,savedInstanceState);
        initView();
        loadAdData();
        recommentData();
        //注册定位广播
        IntentFilter filter = new IntentFilter();
        // Only broadcasts with exactly this action string reach the receiver, and onReceive checks
        // the same string again.
        filter.addAction("locationAction");
        receiver = new LocationBroadcastReceiver();
        getActivity().registerReceiver(receiver,filter);
        return view;
    }
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Matches the registerReceiver call in onCreateView; skipping either call leaves the pair
        // unbalanced.
        getActivity().unregisterReceiver(receiver);
    }
    //绑定控件
    private void initView(){
        sign_layout_btn.setOnClickListener(this);
        shop_layout_btn.setOnClickListener(this);
        event_layout_btn.setOnClickListener(this);
        rightButton.setOnClickListener(this);
        leftButton.setOnClickListener(this);
        home_func_btn1.setOnClickListener(this);
        home_func_btn2.setOnClickListener(this);
        home_func_btn3.setOnClickListener(this);
        home_func_btn4.setOnClickListener(this);
        home_func_btn5.setOnClickListener(this);
        home_func_btn6.setOnClickListener(this);

        home_video_fuc.setOnClickListener(this);
        home_audio_fuc.setOnClickListener(this);
        home_group_fuc.setOnClickListener(this);

        //根据图片设置高度
        System.out.println("HEIGHT-H----->"+ Utils.px2dp(mActivity,750)+"W---->"+Utils.px2dp(mActivity,265));
        // The banner keeps a 750:344 ratio at full screen width, using integer math: for example a
        // 1080 px wide screen gives 1080*344/750 = 371520/750 = 495 px of height.
        int adWidth = Utils.getWidthPixels(mActivity);
        int adHeight = adWidth*344/750;

        // Both casts assume the parent containers: ad_layout sits in a LinearLayout and
        // home_viewpager in a RelativeLayout. Changing the layout XML parents would throw
        // ClassCastException here. The height is written into the params objects already attached
        // to the views.
        LinearLayout.LayoutParams layoutparams = (LinearLayout.LayoutParams) ad_layout.getLayoutParams();
        layoutparams.height = adHeight;
        RelativeLayout.LayoutParams viewpagerLayoutparams = (RelativeLayout.LayoutParams) home_viewpager.getLayoutParams();
        viewpagerLayoutparams.height=adHeight;

        search_text.clearFocus();
        // Returns true only for the search IME action, so other editor actions keep their default
        // handling; the current text, even if empty, is passed as "search_text" to
        // InfoSearchActivity.
        search_text.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                boolean flag = false;
                if(i==EditorInfo.IME_ACTION_SEARCH){
                    Bundle bundle = new Bundle();
                    bundle.putString("search_text",search_text.getText().toString());
                    switchActivity(InfoSearchActivity.class, bundle);
                    flag = true;
                }
                return flag;
            }
        });
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any OK result is handled, regardless of request code. The label and geocode are
        // refreshed only when the stored "bd_city" differs from the in-memory value.
        if(resultCode == Activity.RESULT_OK){
            if(!bd_city.equals(mLocalStorage.getString("bd_city", ""))){
                //由地址位置发现改变
                bd_city = mLocalStorage.getString("bd_city", "");
                Log.i("HomeFragment","------------------------"+bd_city);
                // An empty stored city leaves the label unchanged, but the geocode task below
                // still runs with that empty name.
                if(!Utils.isNull(bd_city)){
                    leftButton.setText(bd_city);
                }

                // Geocoding runs as an xUtils background task; its String result is always empty,
                // and onSuccess only logs it.
                x.task().start(new AbsTask<String>() {
                    @Override
                    protected String doBackground() throws Throwable {
                        Map<String,Double> map = LocationUtil.getGeoPointBystr(mActivity,bd_city);
                        // Coordinates are stored only when the lookup returned a latitude;
                        // otherwise the previous "bd_latitude"/"bd_longitude" values stay in
                        // storage.
                        if(map.containsKey("latitude")){
                            mLocalStorage.putString("bd_latitude", String.valueOf(map.get("latitude")));
                            mLocalStorage.putString("bd_longitude", String.valueOf(map.get("longitude")));
                        }
                        return "";

                    }

                    @Override
                    protected void onSuccess(String result) {
                        Log.d("test", result);
                    }

                    @Override
                    protected void onError(Throwable ex, boolean isCallbackError) {
                        Log.e("test", ex.getMessage(), ex);
                    }
                });
            }
        }
    }

    @Override
    public void onClick(View view) {
        // A fresh bundle is made on every click; cases that open an activity without arguments
        // simply ignore it.
        Bundle bundle = new Bundle();
        switch (view.getId()) {
            case R.id.leftButton: //定位
                // Request code 102 opens the city picker; its result comes back through
                // onActivityResult above.
                switchActivityForResult(LocationActivity.class, 102);
                break;
            case R.id.home_audio_fuc: //语音
                // The class_id, title and showType trio picks which content category
                // ContentWholeClassifyActivity lists; audio uses showType 4, video 3 and BK_CLASS
                // 0.
                bundle.putString("class_id", ParamConstants.AUDIO_CLASS);
                bundle.putString("title", "长寿之声");
                bundle.putInt("showType", 4);
                switchActivity(ContentWholeClassifyActivity.class,bundle);
                break;
            case R.id.home_video_fuc: //视频
                bundle.putString("class_id", ParamConstants.VIDEO_CLASS);
                bundle.putString("title", "感寿之相");
                bundle.putInt("showType", 3);
                switchActivity(ContentWholeClassifyActivity.class,bundle);
                break;
            case R.id.home_group_fuc: //群组
                switchActivity(HealthyCommunityActivity.class,bundle);
                break;
            case R.id.sign_layout_btn:  //签到按钮
                switchActivity(SignInActivity.class);
                break;
            case R.id.shop_layout_btn: //商城
                switchActivity(ShopListActivity.class);
                break;
            case R.id.event_layout_btn: //活动
                // Forwards the label text as-is, so the default or chosen city shown on screen
                // becomes the promo filter.
                bundle.putString("cityName",leftButton.getText().toString());
                switchActivity(PromoCityActivity.class,bundle);
                break;
            case R.id.home_func_btn1: //穴位列表
                switchActivity(AcupointActivity.class);
                break;
            case R.id.home_func_btn2:
                switchActivity(GongContentListActivity.class);
                break;
            case R.id.home_func_btn3: //长寿百方
                bundle.putString("class_id", ParamConstants.BK_CLASS);
                bundle.putString("title", "长寿百方");
                bundle.putInt("showType", 0);
                switchActivity(ContentWholeClassifyActivity.class,bundle);
                break;
            case R.id.home_func_btn4:
                switchActivity(GameAndHealthTestActivity.class);
                break;
            case R.id.home_func_btn6: //游戏列表
                switchActivity(GameListActivity.class);
                break;
            case R.id.rightButton: //我
                switchActivity(UserActivity.class);

                break;
        }
    }
    //今日推荐数据加载
    private void recommentData(){
        // Requests the first page of up to 10 items under BK_CLASS with an empty class_id, but
        // only the first two are ever displayed.
        Map<String,String> paramMap =new HashMap<>();
        paramMap.put("parent_class",ParamConstants.BK_CLASS);
        paramMap.put("class_id","");
        paramMap.put("startIndex",String.valueOf(0));
        paramMap.put("row",String.valueOf(10));



        HttpUtil.callService(mActivity,"getContentList",paramMap,new RequestCallBack(){
            @Override
            public void onFinished() {
                super.onFinished();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
            }

            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                // When checkResult fails, the recommendation block's visibility is left as it was.
                // Otherwise the block is hidden for an empty "out" or for fewer than two items.
                if(HttpUtil.checkResult(mActivity,result)){
                    JSONObject obj = JSON.parseObject(result);
                    String outString = obj.getString("out");
                    Log.e("outString1","--------" + outString);
                    if(Utils.isNull(outString)){
                        recommentLL.setVisibility(View.GONE);
                    }else{
                        // This local list shadows the banner field of the same name. Its first two
                        // elements are captured as finals by the click listeners below.
                        final List<Content> list = JSON.parseArray(outString,Content.class);
                        if(list.size()>=2){
                            recommentLL.setVisibility(View.VISIBLE);
                            final Content content1 = list.get(0);
                            titleTV1.setText(content1.getTitle());
                            detatilTV1.setText(content1.getDigest());
                            ImageUtil.display(imageIV1, content1.getImage_url(),10, R.drawable.default_image);
                            final Content content2 = list.get(1);
                            titleTV2.setText(content2.getTitle());
                            detatilTV2.setText(content2.getDigest());
                            ImageUtil.display(imageIV2, content2.getImage_url(), 10, R.drawable.default_image);
                            // Each card opens InfoActivity with only "content_url", started
                            // directly on mActivity rather than through switchActivity.
                            recommentRL1.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    Bundle bundle = new Bundle();
                                    bundle.putString("content_url", content1.getUrl());
                                    Intent intent = new Intent();
                                    intent.putExtras(bundle);
                                    intent.setClass(mActivity, InfoActivity.class);
                                    mActivity.startActivity(intent);
                                }
                            });
                            recommentRL2.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    Bundle bundle = new Bundle();
                                    bundle.putString("content_url", content2.getUrl());
                                    Intent intent = new Intent();
                                    intent.putExtras(bundle);
                                    intent.setClass(mActivity, InfoActivity.class);
                                    mActivity.startActivity(intent);
                                }
                            });
                        }else{
                            recommentLL.setVisibility(View.GONE);
                        }
                    }
                }
            }
        });
    }
    //广告数据加载
    private void loadAdData(){
        // The field gets a new, empty list before the request, so a failed or empty response
        // leaves the banner with no data and the default image still showing.
        list = new ArrayList<>();
        Map<String,String> paramMap=new HashMap<>();
        paramMap.put("section_id", ParamConstants.HOME_SECTION_ID_LB);
        HttpUtil.callService(mActivity,"getChannelContent",paramMap,new RequestCallBack(){
            @Override
            public void onFinished() {
                super.onFinished();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
            }

            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                if(HttpUtil.checkResult(mActivity,result)){
                    JSONObject obj = JSON.parseObject(result);
                    // The response shape expected here is "out" as an object whose "channel_list"
                    // field holds a JSON array string of ChannelContent.
                    JSONObject subObj = obj.getJSONObject("out");
                    String json = subObj.getString("channel_list");
                    List<ChannelContent> listTmp = JSON.parseArray(json,ChannelContent.class);
                    if(listTmp != null && listTmp.size()>0){
                        list.clear();

                        // The banner is capped at six pages. For example, 9 items give length 6,
                        // and both arrays plus list get items 0 to 5; 3 items give length 3.
                        int length = listTmp.size();
                        if(listTmp.size()>6){
                            length=6;
                        }
                        adImageViews = new ImageView[length];
                        for(int j=0;j<listTmp.size() && j<6;j++){
                            ChannelContent channelContent = listTmp.get(j);
                            ImageView adImg = new ImageView(mActivity);
                            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                            adImg.setLayoutParams(params);
                            adImg.setScaleType(ImageView.ScaleType.CENTER_CROP);
                            // A placeholder shows until instantiateItem loads the real image URL
                            // for that page.
                            adImg.setImageResource(R.drawable.default_image_long);
                            adImageViews[j] = adImg;
                            list.add(channelContent);
                            // The first title is set here because setCurrentItem(0) on a new
                            // adapter does not fire onPageSelected for page 0.
                            if (j == 0) {
                                ad_title_text.setText(channelContent.getTitle());
                            }
                        }
                        // Must be sized before initIndicate, which loops over this array and fills
                        // it.
                        indicateViews = new ImageView[length];
                        initIndicate(); //初始化标识
                        adapter = new MyViewPagerAdapter(adImageViews, list);
                        home_viewpager.setAdapter(adapter);
                        home_viewpager.setCurrentItem(0);
                        // A page listener is added on every successful load; it reads list and
                        // indicateViews, which were both rebuilt just above.
                        home_viewpager.addOnPageChangeListener(new MyOnPageChangeListener());

                        // The title bar and pager replace the static default image only after real
                        // data has arrived.
                        adtitle_layout.setVisibility(View.VISIBLE);
                        home_viewpager.setVisibility(View.VISIBLE);
                        ad_default_image.setVisibility(View.GONE);
                    }
                }
            }
        });
    }
    //初始化标识
    private void initIndicate(){
        // Builds one 15 dp dot per page and highlights index 0 to match the first page shown; the
        // dots are appended to ad_indicate. The padding values are raw pixels, not dp.
        for(int i=0;i<indicateViews.length;i++){
            ImageView imageView = new ImageView(mActivity);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DensityUtil.dip2px(15f), DensityUtil.dip2px(15f));
            imageView.setLayoutParams(params);
            imageView.setPadding(5,5,15,5);
            indicateViews[i]=imageView;

            if(i==0){
               indicateViews[i].setImageResource(R.drawable.indicate_focus);
            }else{
               indicateViews[i].setImageResource(R.drawable.indicate);
            }
            ad_indicate.addView(indicateViews[i]);
        }
    }

    /**
     * Pages are the prebuilt ImageViews from adImageViews, not new views. instantiateItem returns
     * the view itself as the page key, which is why isViewFromObject can compare by identity and
     * destroyItem can remove by index.
     */
    public class MyViewPagerAdapter extends PagerAdapter{
        private ImageView[] adImageViews;
        private List<ChannelContent> mList;
        private int mChildCount = 0;

        public MyViewPagerAdapter(ImageView[] listViews,List<ChannelContent> list){
            this.adImageViews = listViews;
            mList = list;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(adImageViews[position]);
        }
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView imageView = adImageViews[position];
            container.addView(imageView, 0);
            // The size check guards against a data list shorter than the view array. loadAdData
            // builds both in the same loop, so their sizes match there.
            if(mList != null && position<mList.size()){
                final ChannelContent content = mList.get(position);
                String image_url = content.getImage_url().trim();
                // The real image replaces the placeholder each time the page is instantiated, and
                // the tap listener is attached again at that point.
                ImageUtil.display(imageView, image_url, ImageView.ScaleType.CENTER_CROP);
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //跳转－content_type >> 1、2:网页 3:图文 4:专题
                        String title = content.getTitle();
                        int content_type = content.getContent_type();
                        String content_param = content.getContent_param();
                        String content_url = content.getContent_url();

                        Bundle bundle = new Bundle();
                        bundle.putString("title",title);
                        bundle.putString("content_url",content_url);
                        bundle.putString("content_param",content_param);
                        // Content types other than 1 to 4 get no navigation, so tapping such a
                        // banner does nothing.
                        if(content_type == 1 || content_type == 2){
                            switchActivity(AdViewActivity.class, bundle);
                        }else if(content_type == 3){
                            switchActivity(InfoActivity.class, bundle);
                        }else if(content_type==4){
                            switchActivity(SpecialActivity.class, bundle);
                        }
                    }
                });
            }
            return imageView;
        }

        @Override
        public int getCount() {
            return adImageViews.length;
        }
        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
        @Override
        public void notifyDataSetChanged() {
            // Records how many pages exist at the moment of the change, so that getItemPosition
            // can force them to be rebuilt.
            mChildCount = getCount();
            super.notifyDataSetChanged();
        }

        @Override
        public int getItemPosition(Object object) {
            // For the next mChildCount calls after notifyDataSetChanged, POSITION_NONE is returned
            // so ViewPager destroys and re-instantiates each page. For example, with 3 pages the
            // first 3 calls return NONE and later calls fall back to the default.
            if(mChildCount > 0){
                mChildCount --;
                return POSITION_NONE;
            }
            return super.getItemPosition(object);
        }
    }

    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrollStateChanged(int arg0) {
        }

        @Override
        public void onPageScrolled(int position, float arg1, int arg2) {
        }

        @Override
        public void onPageSelected(int position) {
            // The position comes from this adapter's page count, which equals list.size() after
            // loadAdData.
            ChannelContent content = list.get(position);
            ad_title_text.setText(content.getTitle());
            // Ends with only the selected dot focused and every other dot set to the plain
            // indicator drawable.
            for (int i = 0; i < indicateViews.length; i++) {
                indicateViews[position].setImageResource(R.drawable.indicate_focus);
                if (position != i) {
                    indicateViews[i].setImageResource(R.drawable.indicate);
                }
            }
          return;
        }
    }
  //广播  (定位相关功能)
    private class LocationBroadcastReceiver extends BroadcastReceiver{
        @Override
        public void onReceive(Context context, Intent intent) {
            if(intent.getAction().equals("locationAction")){
                // The city is stored immediately, but the label update is posted to handler as
                // message 0 instead of touching the view here.
                bd_city = intent.getStringExtra("bd_city");
                Message message = new Message();
                message.what =0;
                handler.sendMessage(message);
            }
        }
    }
    /**
     * The no-argument Handler binds to the looper of the thread that constructs the fragment, and
     * handleMessage updates leftButton on that thread.
     */
    Handler handler = new Handler(){
       @Override
       public void  handleMessage(Message msg){
           switch (msg.what) {
               case 0:{
                   if(Utils.isNull(bd_city)){
                       // A missing or empty city falls back to "成都", which is also kept in bd_city
                       // and so takes part in later comparisons in onActivityResult.
                       bd_city = "成都";
                   }
                   leftButton.setText(bd_city);
               }
           }
       }
    };
}
