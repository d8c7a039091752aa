/*
 * Builds a store home screen inside a fragment: once the view is created, it sends separate
 * getChannelContent requests for a banner carousel, four hot-product slots, a centre ad, a bottom
 * ad and four shop slots, plus a getAroundStores request for a nearby-shop grid. Each request's
 * callback fills only its own views, so the responses can arrive in any order. Banner pages, slots
 * and ads route taps through openActivity, which picks the target screen from the entry's
 * content_type. Buttons open fixed screens. A scan result coming back under request code 101 is
 * split into product and store ids.
 */
package com.fenlavan.app.healthy.activity.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.NestedScrollView;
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
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.fenlavan.app.healthy.R;
import com.fenlavan.app.healthy.activity.common.CaptureActivity;
import com.fenlavan.app.healthy.activity.home.AdViewActivity;
import com.fenlavan.app.healthy.activity.information.InfoActivity;
import com.fenlavan.app.healthy.activity.information.SpecialActivity;
import com.fenlavan.app.healthy.activity.promo.PromoActivity;
import com.fenlavan.app.healthy.activity.promo.PromoListActivity;
import com.fenlavan.app.healthy.activity.promo.PromoScsyActivity;
import com.fenlavan.app.healthy.activity.store.ProductActivity;
import com.fenlavan.app.healthy.activity.store.ProductClassActivity;
import com.fenlavan.app.healthy.activity.store.ProductListActivity;
import com.fenlavan.app.healthy.activity.store.ProductSeachActivity;
import com.fenlavan.app.healthy.activity.store.ShopInfoActivity;
import com.fenlavan.app.healthy.activity.store.ShopListActivity;
import com.fenlavan.app.healthy.activity.user.UserActivity;
import com.fenlavan.app.healthy.adapter.NearShopAdapter;
import com.fenlavan.app.healthy.callback.RequestCallBack;
import com.fenlavan.app.healthy.entity.ChannelContent;
import com.fenlavan.app.healthy.entity.ShopInfo;
import com.fenlavan.app.healthy.util.HttpUtil;
import com.fenlavan.app.healthy.util.ImageUtil;
import com.fenlavan.app.healthy.util.ParamConstants;
import com.fenlavan.app.healthy.util.Utils;
import com.fenlavan.app.healthy.view.CustomButton;
import com.fenlavan.app.healthy.view.MyGridView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.common.util.DensityUtil;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * Fields marked ViewInject are bound from the layout named here, and initView dereferences them
 * right after super.onCreateView returns, so the binding must already be done by then.
 */
@ContentView(R.layout.fragment_store)
public class StoreFragment extends BaseFragment implements View.OnClickListener {
    @ViewInject(R.id.userInfoBtn)
    private CustomButton userInfoBtn;
    @ViewInject(R.id.search_text)
    private EditText search_text;
    @ViewInject(R.id.qx_layout_btn)
    private CustomButton qx_layout_btn;
    @ViewInject(R.id.scanBtn)
    private CustomButton scanBtn;
    @ViewInject(R.id.scan_layout_btn)
    private CustomButton scan_layout_btn;
    @ViewInject(R.id.bj_layout_btn)
    private CustomButton bj_layout_btn;
    @ViewInject(R.id.allclass_layout_btn)
    private CustomButton allclass_layout_btn;

    /**
     * 广告图片
     */
    private ImageView[] adImageViews = null;
    /**
     * 用于放置底部原点指示器图片
     */
    @ViewInject(R.id.ad_indicate)
    private LinearLayout ad_indicate;
    /**
     * 顶部的adViewPager
     */
    @ViewInject(R.id.store_viewpager)
    private ViewPager store_viewpager;
    /**
     * 广告底部原点指示器
     */
    private ImageView[] indicateViews = null;
    /**
     * Made visible only after a banner response with entries arrives. At that point
     * ad_default_image is hidden, so the default image shows until then and also stays shown when
     * the response is empty.
     */
    @ViewInject(R.id.adtitle_layout)
    private RelativeLayout adtitle_layout;
    @ViewInject(R.id.ad_default_image)
    private ImageView ad_default_image;

    @ViewInject(R.id.userInfoLayout)
    private LinearLayout userInfoLayout;
    @ViewInject(R.id.mrbqLayout)
    private RelativeLayout mrbqLayout;
    @ViewInject(R.id.scsyLayout)
    private RelativeLayout scsyLayout;
    @ViewInject(R.id.fxhhLayout)
    private RelativeLayout fxhhLayout;
    @ViewInject(R.id.moreProductBtn)
    private TextView moreProductBtn;
    @ViewInject(R.id.moreShopBtn)
    private TextView moreShopBtn;

    /**
     * The four hot-product slots are matched by index through the arrays in loadHotProduct, so
     * slot n shows the n-th entry of the hot section.
     */
    @ViewInject(R.id.hotProductLayout1)
    RelativeLayout hotProductLayout1;
    @ViewInject(R.id.hotProductLayout2)
    RelativeLayout hotProductLayout2;
    @ViewInject(R.id.hotProductLayout3)
    RelativeLayout hotProductLayout3;
    @ViewInject(R.id.hotProductLayout4)
    RelativeLayout hotProductLayout4;
    @ViewInject(R.id.hotProductText1)
    private TextView hotProductText1;
    @ViewInject(R.id.hotProductText2)
    private TextView hotProductText2;
    @ViewInject(R.id.hotProductText3)
    private TextView hotProductText3;
    @ViewInject(R.id.hotProductText4)
    private TextView hotProductText4;
    @ViewInject(R.id.hotProductDescTV1)
    private TextView hotProductDescTV1;
    @ViewInject(R.id.hotProductDescTV2)
    private TextView hotProductDescTV2;
    @ViewInject(R.id.hotProductDescTV3)
    private TextView hotProductDescTV3;
    @ViewInject(R.id.hotProductDescTV4)
    private TextView hotProductDescTV4;
    @ViewInject(R.id.hotProductIconIV1)
    private ImageView hotProductIconIV1;
    @ViewInject(R.id.hotProductIconIV2)
    private ImageView hotProductIconIV2;
    @ViewInject(R.id.hotProductIconIV3)
    private ImageView hotProductIconIV3;
    @ViewInject(R.id.hotProductIconIV4)
    private ImageView hotProductIconIV4;

    @ViewInject(R.id.store_ad_bottom)
    private ImageView store_ad_bottom;
    @ViewInject(R.id.store_ad_center)
    private ImageView store_ad_center;

    /**
     * The four shop slots are matched by index through the arrays in loadGoodShop, so slot n shows
     * the n-th entry of that section.
     */
    @ViewInject(R.id.goodShopLayout1)
    private LinearLayout goodShopLayout1;
    @ViewInject(R.id.goodShopLayout2)
    private LinearLayout goodShopLayout2;
    @ViewInject(R.id.goodShopLayout3)
    private LinearLayout goodShopLayout3;
    @ViewInject(R.id.goodShopLayout4)
    private LinearLayout goodShopLayout4;
    @ViewInject(R.id.goodShopText1)
    private TextView goodShopText1;
    @ViewInject(R.id.goodShopText2)
    private TextView goodShopText2;
    @ViewInject(R.id.goodShopText3)
    private TextView goodShopText3;
    @ViewInject(R.id.goodShopText4)
    private TextView goodShopText4;
    @ViewInject(R.id.goodShopDescTV1)
    private TextView goodShopDescTV1;
    @ViewInject(R.id.goodShopDescTV2)
    private TextView goodShopDescTV2;
    @ViewInject(R.id.goodShopDescTV3)
    private TextView goodShopDescTV3;
    @ViewInject(R.id.goodShopDescTV4)
    private TextView goodShopDescTV4;
    @ViewInject(R.id.goodShopIV1)
    private ImageView goodShopIV1;
    @ViewInject(R.id.goodShopIV2)
    private ImageView goodShopIV2;
    @ViewInject(R.id.goodShopIV3)
    private ImageView goodShopIV3;
    @ViewInject(R.id.goodShopIV4)
    private ImageView goodShopIV4;
    @ViewInject(R.id.nestedScrollView)
    private NestedScrollView nestedScrollView;

    /**
     * Banner entries from the latest successful banner response, shared with the pager adapter as
     * its mList.
     */
    private List<ChannelContent> list;
    private MyViewPagerAdapter adapter;
    LayoutInflater mInflater;

    private NearShopAdapter nearShopAdapter;
    @ViewInject(R.id.gv_near_shop)
    private MyGridView gv_near_shop;
    private int start_index = 0;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * 表示界面
     *
     * @param inflater           布局填充器
     * @param container          父控件
     * @param savedInstanceState Bundle集合
     * @return 返回View
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base class creates the view before initView runs, because initView touches the
        // injected widgets.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        initView();
        return view;
    }

    private void initView() {
        // Asks the scroll view to treat its first child as the focused child, which for a scroll
        // container brings that child into view before any content loads.
        nestedScrollView.requestChildFocus(nestedScrollView.getChildAt(0), nestedScrollView.getChildAt(0));
        // Fires four getChannelContent requests and, further down, loadNearShop. Nothing waits for
        // another, so each section appears independently when its response arrives.
        loadAdData();
        loadHotProduct();
        loadCenterAd();
        loadBottomAd();
        loadGoodShop();

        mrbqLayout.setOnClickListener(this);
        scsyLayout.setOnClickListener(this);
        fxhhLayout.setOnClickListener(this);

        userInfoBtn.setOnClickListener(this);
        userInfoLayout.setOnClickListener(this);
        scanBtn.setOnClickListener(this);
        scan_layout_btn.setOnClickListener(this);
        bj_layout_btn.setOnClickListener(this);
        qx_layout_btn.setOnClickListener(this);
        allclass_layout_btn.setOnClickListener(this);
        moreProductBtn.setOnClickListener(this);
        moreShopBtn.setOnClickListener(this);

        // Only the search action of the soft keyboard is consumed. Other actions return false so
        // the default handling still runs. The current text, which may be empty, goes to the
        // search screen under "search_text".
        search_text.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    Bundle bundle = new Bundle();
                    bundle.putString("search_text", search_text.getText().toString());
                    switchActivity(ProductSeachActivity.class, bundle);
                    return true;
                }
                return false;
            }
        });
        // The adapter is built around shopList itself, and loadNearShop fills that same list.
        // Reassigning shopList would leave the grid showing the old list.
        nearShopAdapter = new NearShopAdapter(mActivity, shopList);
        gv_near_shop.setAdapter(nearShopAdapter);
        loadNearShop();

    }

    /**
     * The initializer runs when the fragment object is constructed, so the list already exists
     * when initView hands it to the adapter.
     */
    private List<ShopInfo> shopList = new ArrayList<>();

    private void loadNearShop() {
        Map<String, String> params = new HashMap<>();
        // Both coordinates fall back to an empty string when nothing is stored, and they are sent
        // as given with no check.
        String latitude = mLocalStorage.getString("bd_latitude", "");
        String longitude = mLocalStorage.getString("bd_longitude", "");
        params.put("latitude", latitude);
        params.put("longitude", longitude);
        // start_index is never advanced in this class, so each call requests rows from offset 0,
        // ten at a time. Fetched shops replace whatever shopList already holds.
        params.put("start_index", String.valueOf(start_index));
        params.put("rows", "10");
        HttpUtil.callService(mActivity, "getAroundStores", params, new RequestCallBack() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                // Every branch below ends in notifyDataSetChanged so the grid redraws. When
                // checkResult fails, shopList is not cleared and the previous shops stay visible.
                // When "out" is empty, the list was cleared first, so the grid goes blank.
                if (HttpUtil.checkResult(mActivity, result)) {
                    shopList.clear();
                    JSONObject obj = JSON.parseObject(result);
                    String outString = obj.getString("out");
                    if (Utils.isNull(outString)){
                        nearShopAdapter.notifyDataSetChanged();
                        return;
                    }
                    // Parses the "out" string as a JSON array of ShopInfo. Whatever entries it
                    // holds are appended to the cleared list in response order.
                    List<ShopInfo> list = JSON.parseArray(outString, ShopInfo.class);
                    if (list.size() > 0) {
                        shopList.addAll(list);
                        if (nearShopAdapter != null) {
                            nearShopAdapter.notifyDataSetChanged();
                        }
                    }else{
                        nearShopAdapter.notifyDataSetChanged();
                    }
                }else{
                    nearShopAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFinished() {
                super.onFinished();

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                // A failed request leaves shopList as it was, so the grid keeps showing its last
                // contents.
                nearShopAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Shows only the first entry of the bottom section. The counter stops the loop after one pass,
     * so a response with three entries still uses just the first. The click listener captures that
     * entry, so a tap opens whatever it points to.
     */
    private void loadBottomAd() {
        Map<String, String> paramMap = new HashMap<>();
        paramMap.put("section_id", ParamConstants.STORE_SECTION_ID_BOTTOM);
        HttpUtil.callService(mActivity, "getChannelContent", paramMap, new RequestCallBack() {
            /**
             * 响应成功时回调，传递响应的文本串
             *
             * @param result 返回文本串
             */
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                if (HttpUtil.checkResult(mActivity, result)) {
                    JSONObject obj = JSON.parseObject(result);
                    JSONObject outObj = obj.getJSONObject("out");
                    List<ChannelContent> adList = JSON.parseArray(outObj.getString("channel_list"), ChannelContent.class);
                    if (adList != null && adList.size() > 0) {
                        int i = 0;
                        for (final ChannelContent channelContent : adList) {
                            if (i < 1){
                                ImageUtil.display(store_ad_bottom, channelContent.getImage_url(), ImageView.ScaleType.FIT_XY);
                                store_ad_bottom.setOnClickListener(new View.OnClickListener() {
                                    public void onClick(View v) {
                                        openActivity(channelContent);
                                    }
                                });
                                i++;
                            }else{
                                break;
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * Works the same way as loadBottomAd but for the centre section id and store_ad_center: only
     * the first entry is displayed and wired to openActivity.
     */
    private void loadCenterAd() {
        Map<String, String> paramMap = new HashMap<>();
        paramMap.put("section_id", ParamConstants.STORE_SECTION_ID_CENTER);
        HttpUtil.callService(mActivity, "getChannelContent", paramMap, new RequestCallBack() {
            /**
             * 响应成功时回调，传递响应的文本串
             *
             * @param result 返回文本串
             */
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                if (HttpUtil.checkResult(mActivity, result)) {
                    JSONObject obj = JSON.parseObject(result);
                    JSONObject outObj = obj.getJSONObject("out");
                    List<ChannelContent> adList = JSON.parseArray(outObj.getString("channel_list"), ChannelContent.class);
                    if (adList != null && adList.size() > 0) {
                        int i = 0;
                        for (final ChannelContent channelContent : adList) {
                            if (i < 1){
                                ImageUtil.display(store_ad_center, channelContent.getImage_url(), ImageView.ScaleType.FIT_XY);
                                store_ad_center.setOnClickListener(new View.OnClickListener() {
                                    public void onClick(View v) {
                                        openActivity(channelContent);
                                    }
                                });

                                i++;
                            }else{
                                break;
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * Fills up to four shop slots from the section's entries in response order. With six entries,
     * the first four are used and the loop breaks on the fifth. With two entries, slots 3 and 4
     * keep their layout contents and get no click listener.
     */
    private void loadGoodShop() {
        // The arrays are built from the injected fields at call time and declared final so the
        // anonymous callback can index them later.
        final LinearLayout goodLayoutArr[] = {goodShopLayout1, goodShopLayout2, goodShopLayout3, goodShopLayout4};
        final TextView goodNameTextArr[] = {goodShopText1, goodShopText2, goodShopText3, goodShopText4};
        final TextView goodDescTextArr[] = {goodShopDescTV1, goodShopDescTV2, goodShopDescTV3, goodShopDescTV4};
        final ImageView goodShopIVArr[] = {goodShopIV1, goodShopIV2, goodShopIV3, goodShopIV4};
        Map<String, String> paramMap = new HashMap<>();
        paramMap.put("section_id", ParamConstants.STORE_SECTION_ID_FXHD);
        HttpUtil.callService(mActivity, "getChannelContent", paramMap, new RequestCallBack() {
            /**
             * 响应成功时回调，传递响应的文本串
             *
             * @param result 返回文本串
             */
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                if (HttpUtil.checkResult(mActivity, result)) {
                    JSONObject obj = JSON.parseObject(result);
                    JSONObject outObj = obj.getJSONObject("out");
                    List<ChannelContent> goodlist = JSON.parseArray(outObj.getString("channel_list"), ChannelContent.class);
                    if (goodlist != null && goodlist.size() > 0) {
                        int i = 0;
                        for (final ChannelContent channelContent : goodlist) {
                            if (i < 4){
                                LinearLayout layout = goodLayoutArr[i];
                                TextView goodName = goodNameTextArr[i];
                                ImageView goodShopIV = goodShopIVArr[i];
                                goodName.setText(channelContent.getTitle());
                                TextView descName = goodDescTextArr[i];
                                descName.setText(channelContent.getNotes());
                                layout.setOnClickListener(new View.OnClickListener() {
                                    public void onClick(View v) {
                                        openActivity(channelContent);
                                    }
                                });

                                // Unlike the hot-product call, this passes
                                // R.drawable.shop_icon_default as an extra argument to
                                // ImageUtil.display.
                                ImageUtil.display(goodShopIV, channelContent.getImage_url(), ImageView.ScaleType.FIT_XY, R.drawable.shop_icon_default);
                                i++;
                            }else{
                                break;
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * Uses the same pattern as loadGoodShop for the hot section: at most four entries are taken in
     * order, each slot gets title, notes and image, and its layout click opens that entry.
     */
    private void loadHotProduct() {
        final RelativeLayout hotLayoutArr[] = {hotProductLayout1, hotProductLayout2, hotProductLayout3, hotProductLayout4};
        final TextView hotNameTextArr[] = {hotProductText1, hotProductText2, hotProductText3, hotProductText4};
        final TextView hotDescTextArr[] = {hotProductDescTV1, hotProductDescTV2, hotProductDescTV3, hotProductDescTV4};
        final ImageView hotIconArr[] = {hotProductIconIV1, hotProductIconIV2, hotProductIconIV3, hotProductIconIV4};
        Map<String, String> paramMap = new HashMap<>();
        paramMap.put("section_id", ParamConstants.STORE_SECTION_ID_HOT);
        HttpUtil.callService(mActivity, "getChannelContent", paramMap, new RequestCallBack() {
            /**
             * 响应成功时回调，传递响应的文本串
             *
             * @param result 返回文本串
             */
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                if (HttpUtil.checkResult(mActivity, result)) {
                    JSONObject obj = JSON.parseObject(result);
                    JSONObject outObj = obj.getJSONObject("out");
                    List<ChannelContent> hotlist = JSON.parseArray(outObj.getString("channel_list"), ChannelContent.class);
                    if (hotlist != null && hotlist.size() > 0) {
                        int i = 0;
                        for (final ChannelContent channelContent : hotlist) {
                            if (i < 4){
                                RelativeLayout layout = hotLayoutArr[i];
                                TextView hotName = hotNameTextArr[i];
                                hotName.setText(channelContent.getTitle());
                                TextView descName = hotDescTextArr[i];
                                descName.setText(channelContent.getNotes());
                                ImageView hotIcon = hotIconArr[i];
                                ImageUtil.display(hotIcon, channelContent.getImage_url(), ImageView.ScaleType.FIT_XY);
                                layout.setOnClickListener(new View.OnClickListener() {
                                    public void onClick(View v) {
                                        openActivity(channelContent);
                                    }
                                });
                                i++;
                            }else {
                                break;
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * 加载广告数据
     */
    private void loadAdData() {

        // Builds the carousel only when the response holds at least one entry. Otherwise the
        // default image stays and the pager remains hidden.
        Map<String, String> paramMap = new HashMap<>();
        paramMap.put("section_id", ParamConstants.STORE_SECTION_ID_LB);
        HttpUtil.callService(mActivity, "getChannelContent", paramMap, new RequestCallBack() {
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
            }

            /**
             * 响应成功时回调，传递响应的文本串
             *
             * @param result 返回文本串
             */
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                if (HttpUtil.checkResult(mActivity, result)) {
                    JSONObject obj = JSON.parseObject(result);
                    JSONObject outObj = obj.getJSONObject("out");
                    list = JSON.parseArray(outObj.getString("channel_list"), ChannelContent.class);
                    if (list != null && list.size() > 0) {

                        // Every page view starts with the default_image_long drawable. The real
                        // URL is loaded later, when the adapter instantiates that page.
                        adImageViews = new ImageView[list.size()];
                        for (int j = 0; j < list.size(); j++) {
                            ImageView adImg = new ImageView(mActivity);
                            adImg.setLayoutParams(new LinearLayout.LayoutParams(
                                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
                            adImg.setScaleType(ImageView.ScaleType.CENTER_CROP);
                            adImg.setImageResource(R.drawable.default_image_long);
                            adImageViews[j] = adImg;
                        }
                        //引导图片数量和View图片数量一致
                        indicateViews = new ImageView[list.size()];
                        // Must run after indicateViews is allocated, because it loops over
                        // indicateViews.length and fills each slot.
                        initIndicate();
                        adapter = new MyViewPagerAdapter(adImageViews, list);
                        store_viewpager.setAdapter(adapter);
                        //设置为第一项
                        store_viewpager.setCurrentItem(0);
                        // The listener is added on every successful banner response. Each call to
                        // initView issues one banner request, so one listener is added per created
                        // view.
                        store_viewpager.addOnPageChangeListener(new MyOnPageChangeListener());
                        store_viewpager.setVisibility(View.VISIBLE);
                        adtitle_layout.setVisibility(View.VISIBLE);
                        ad_default_image.setVisibility(View.GONE);
                    }

                }
            }


            @Override
            public void onFinished() {
                super.onFinished();
            }
        });
    }

    /**
     * 初始化小圆点
     */
    private void initIndicate() {
        // Each dot is 15dp square. The padding values are raw pixels, not dp. The dots are
        // appended to ad_indicate in page order.
        for (int i = 0; i < indicateViews.length; i++) {
            ImageView imageView = new ImageView(mActivity);
            imageView.setLayoutParams(new LinearLayout.LayoutParams(DensityUtil.dip2px(15), DensityUtil.dip2px(15)));
            imageView.setPadding(5, 5, 15, 5);
            indicateViews[i] = imageView;
            if (i == 0) {
                //默认选中第一张图片
                indicateViews[i].setImageResource(R.drawable.indicate_focus);
            } else {
                indicateViews[i].setImageResource(R.drawable.indicate);
            }
            ad_indicate.addView(indicateViews[i]);
        }
    }

    @Override
    public void onClick(View v) {
        // This bundle is used directly only by cases that never fill it. The cases that pass
        // extras assign a fresh one first.
        Bundle bundle = new Bundle();
        switch (v.getId()) {
            case R.id.userInfoLayout:
            case R.id.userInfoBtn:
                switchActivity(UserActivity.class);
                break;
            case R.id.scanBtn:
            case R.id.scan_layout_btn:
                openScan();
                break;
            case R.id.bj_layout_btn:
                bundle = new Bundle();
                bundle.putString("title", "保健馆");
                // The screen title and a fixed class id are passed as extras. The other venue
                // button below follows the same shape with its own id.
                bundle.putString("class_id", "650b86864ef111e68ccc0894ef02eb18");
                switchActivity(ProductListActivity.class, bundle);
                break;
            case R.id.qx_layout_btn:
                bundle = new Bundle();
                bundle.putString("title", "器械馆");
                bundle.putString("class_id", "3e25fdf84f0511e68ccc0894ef02eb18");
                switchActivity(ProductListActivity.class, bundle);
                break;
            case R.id.allclass_layout_btn:
                switchActivity(ProductClassActivity.class);
                break;
            case R.id.mrbqLayout:
                bundle = new Bundle();
                // Both promo-list cases open the same screen and differ only in the type_id
                // constant and the title string they pass.
                bundle.putString("type_id", ParamConstants.STORE_PROMO_ID_MRBQ);
                bundle.putString("title", "每日必抢");
                switchActivity(PromoListActivity.class, bundle);
                break;
            case R.id.scsyLayout:
                switchActivity(PromoScsyActivity.class);
                break;
            case R.id.fxhhLayout:
                bundle = new Bundle();
                bundle.putString("type_id", ParamConstants.STORE_PROMO_ID_FXHH);
                bundle.putString("title", "发现好货");
                switchActivity(PromoListActivity.class, bundle);
                break;
            case R.id.moreProductBtn:
                switchActivity(ProductSeachActivity.class);
                break;
            case R.id.moreShopBtn:
                switchActivity(ShopListActivity.class);
                break;
        }
    }

    /**
     * Request code 101 is the value onActivityResult checks to recognise a returning scan.
     */
    private void openScan(){
        Intent openCameraIntent = new Intent();
        openCameraIntent.setClass(mActivity, CaptureActivity.class);
        startActivityForResult(openCameraIntent, 101);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful return for request 101 is handled. Cancelled scans and other request
        // codes do nothing beyond the super call.
        if (requestCode == 101 && resultCode == Activity.RESULT_OK) {
            Bundle bundle = data.getExtras();
            String result = bundle.getString("result");
            Log.e("result", result);

            // A scan result must split into exactly two parts. For example, "P1;S9" opens
            // ProductActivity with product_id "P1" and store_id "S9". Both "P1" and "a;b;c" show
            // the toast instead.
            String[] prodArr = result.split(";");
            if (!Utils.isNull(result) && prodArr.length==2){
                Bundle prodBundle = new Bundle();
                prodBundle.putString("product_id", prodArr[0]);
                prodBundle.putString("store_id", prodArr[1]);
                switchActivity(ProductActivity.class, prodBundle);
            }else{
                Toast.makeText(mActivity, "商品不存在", Toast.LENGTH_LONG).show();
            }
        }

    }

    /**
     * 页卡切换监听
     */
    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

        /**
         * Marks the selected page's dot as focused and resets all others. For example, with four
         * pages and position 2, dot 2 gets indicate_focus and dots 0, 1 and 3 get indicate.
         */
        public void onPageSelected(int position) {
            //原点设置
            for (int i = 0; i < indicateViews.length; i++) {
                indicateViews[position]
                        .setImageResource(R.drawable.indicate_focus);
                //不是当前选中的page，其小圆点设置为未选中的状态
                if (position != i) {
                    indicateViews[i]
                            .setImageResource(R.drawable.indicate);
                }
            }

        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }
    }

    /**
     * Serves prebuilt ImageViews instead of inflating pages. Page n is always the same object as
     * adImageViews[n].
     */
    public class MyViewPagerAdapter extends PagerAdapter {
        private int mChildCount = 0;
        private ImageView[] adImageViews;
        private List<ChannelContent> mList;

        public MyViewPagerAdapter(ImageView[] listViews, List<ChannelContent> list) {
            this.adImageViews = listViews;
            this.mList = list;
        }

        @Override
        public void destroyItem(ViewGroup container, int position,
                                Object object) {
            // Removing the exact view frees it to be added again when the pager instantiates that
            // position later.
            container.removeView(adImageViews[position]);
        }

        /**
         * 加载数据
         *
         * @param container
         * @param position
         * @return
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The view is added at child index 0 of the container. Because the same instance is
            // reused, it must have been removed by destroyItem before this call adds it back.
            ImageView imageView = adImageViews[position];
            container.addView(imageView, 0);
            // Covers a view array longer than the entry list. In that case the page keeps its
            // default drawable and has no click handler.
            if (mList == null || position >= mList.size()) {
                return imageView;
            }

            final ChannelContent content = mList.get(position);
            // The URL is trimmed before loading, and the tap handler captures this position's
            // entry so openActivity receives it.
            String image_url = content.getImage_url().trim();

            ImageUtil.display(imageView, image_url, ImageView.ScaleType.FIT_XY, R.drawable.default_image_long);
            imageView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    openActivity(content);
                }
            });
            return imageView;
        }

        /**
         * @return the number of views
         */
        @Override
        public int getCount() {
            // Equals the entry count as built in loadAdData, since one view is created per entry.
            return adImageViews.length;
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // instantiateItem returns the page view itself as the key, so identity comparison is
            // enough.
            return arg0 == arg1;
        }

        /********************
         * 实现notifyDataSetChanged()时界面无刷新的处理
         **********************/
        @Override
        public void notifyDataSetChanged() {
            // Records the page count so that the following getItemPosition calls report changed
            // pages. For example, with 3 pages the next three calls return POSITION_NONE, which
            // makes the pager rebuild them, and later calls fall back to the default.
            mChildCount = getCount();
            super.notifyDataSetChanged();
        }

        @Override
        public int getItemPosition(Object object) {
            // Each call uses up one unit of the count recorded in notifyDataSetChanged. Once it
            // reaches zero, the superclass answer is used.
            if (mChildCount > 0) {
                mChildCount--;
                return POSITION_NONE;
            }
            return super.getItemPosition(object);
        }
    }

    /**
     * Dispatches on content_type. Types 1 and 2 open AdViewActivity, 3 opens InfoActivity, 4 opens
     * SpecialActivity, 5 opens ProductActivity and 7 opens ShopInfoActivity, all with title,
     * content_url and content_param as extras. Any other value opens nothing.
     */
    public void openActivity(ChannelContent content) {
        String title = content.getTitle();
        int content_type = content.getContent_type();
        String content_param = content.getContent_param();
        String content_url = content.getContent_url();
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        bundle.putString("content_url", content_url);
        bundle.putString("content_param", content_param);
        if (content_type == 1 || content_type==2) {
            switchActivity(AdViewActivity.class, bundle);
        } else if (content_type == 3) {
            switchActivity(InfoActivity.class, bundle);
        } else if (content_type == 4) {
            switchActivity(SpecialActivity.class, bundle);
        } else if (content_type == 5) {
            switchActivity(ProductActivity.class, bundle);
        } else if (content_type == 6) {
            // Type 6 expects content_param as "id;flag". For example, "123;1" replaces
            // content_param with "123" and opens ProductActivity, while "123;0" opens
            // PromoActivity with "123". Any other number of parts opens nothing.
            String[] params = content_param.split(";");
            if (params.length == 2) {
                bundle.putString("content_param", params[0]);
                if ("1".equals(params[1])) {
                    switchActivity(ProductActivity.class, bundle);
                } else {
                    switchActivity(PromoActivity.class, bundle);
                }
            }
        } else if (content_type == 7) {
            switchActivity(ShopInfoActivity.class, bundle);
        }
    }
}
