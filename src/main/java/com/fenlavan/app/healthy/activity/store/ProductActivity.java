/*
 * Shows one store product as a two-tab page: a "商品" tab with an image carousel, price, store info
 * and quantity controls, and a "详情" tab with a WebView. onCreate reads the ids from the intent
 * extras. initView builds both pages, and initProductInfo ends by requesting
 * getProductDetailByProductId. The success callback fills the views, builds the carousel, loads
 * the product URL into the WebView and calls createAttrLayout. createAttrLayout builds the
 * attribute picker, and getSaleInfo asks getSKU for the chosen attribute values to refresh
 * selectSkuId, price and stock. The cart and buy buttons open that picker and record opType, and
 * selectAttrBtn then either calls addToCart or opens OrderAddActivity.
 */
package com.fenlavan.app.healthy.activity.store;

import android.graphics.Paint;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.fenlavan.app.healthy.BaseActivity;
import com.fenlavan.app.healthy.R;
import com.fenlavan.app.healthy.activity.LoginActivity;
import com.fenlavan.app.healthy.adapter.CustomPagerAdapter;
import com.fenlavan.app.healthy.callback.RequestCallBack;
import com.fenlavan.app.healthy.entity.AttrValInfo;
import com.fenlavan.app.healthy.entity.ProductAttrInfo;
import com.fenlavan.app.healthy.entity.ProductDetail;
import com.fenlavan.app.healthy.entity.ProductParcelable;
import com.fenlavan.app.healthy.entity.ProductSku;
import com.fenlavan.app.healthy.util.AnimUtil;
import com.fenlavan.app.healthy.util.AppUtil;
import com.fenlavan.app.healthy.util.HttpUtil;
import com.fenlavan.app.healthy.util.ImageUtil;
import com.fenlavan.app.healthy.util.Utils;
import com.fenlavan.app.healthy.view.CustomButton;
import com.fenlavan.app.healthy.view.FlowLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.common.util.DensityUtil;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * The ViewInject fields are never assigned in this class, yet onCreate and initView call methods
 * on them directly, so the class relies on xUtils injection having filled them from this layout
 * before onCreate's body runs.
 */
@ContentView(R.layout.activity_product)
public class ProductActivity extends BaseActivity implements View.OnClickListener {

    @ViewInject(R.id.shopLayout)
    LinearLayout shopLayout;
    @ViewInject(R.id.serviceLayout)
    LinearLayout serviceLayout;
    @ViewInject(R.id.productTab)
    TabLayout productTab;
    @ViewInject(R.id.productPager)
    ViewPager productPager;

    /**
     * Fields without ViewInject live inside the pages inflated in initView and are looked up in
     * initProductInfo or initProductHtml, so they stay null until those run.
     */
    TextView selectContentText;
    RelativeLayout selectLayout;
    ImageButton minusNumBtn, addNumBtn;
    TextView numberEdit;
    @ViewInject(R.id.stockTV)
    TextView stockTV;

    @ViewInject(R.id.addCardButton)
    CustomButton addCardButton;
    @ViewInject(R.id.buyBtn)
    CustomButton buyBtn;

    //属性选择弹窗相关
    @ViewInject(R.id.attrLayout)
    RelativeLayout attrLayout;
    @ViewInject(R.id.attrValueLayout)
    RelativeLayout attrValueLayout;
    @ViewInject(R.id.selectAttrLayout)
    LinearLayout selectAttrLayout;
    @ViewInject(R.id.selectTextTv)
    TextView selectTextTv;
    @ViewInject(R.id.leftButton)
    Button leftButton;
    @ViewInject(R.id.attrIconIV)
    ImageView attrIconIV;
    @ViewInject(R.id.attrOldPriceTV)
    TextView attrOldPriceTV;
    @ViewInject(R.id.attrPriceTV)
    TextView attrPriceTV;
    @ViewInject(R.id.selectAttrBtn)
    CustomButton selectAttrBtn;


    TextView storeNameTV, storePhoneTV, priceText, oldPriceText, productInfo;
    TextView product_name;
    ImageView storeIconIV, default_image;
    Button openStoreBtn;
    ViewPager product_viewpager;
    /**
     * indicateViews and adImageViews get one slot per product image, sized in the detail callback,
     * and are null until that callback succeeds.
     */
    ImageView[] indicateViews = null;
    LinearLayout product_indicate;
    ImageView[] adImageViews = null;
    MyViewPagerAdapter adapter;

    ProgressBar progressBar;
    WebView webview;
    private List<String> mTabTextList;
    private List<View> pageViews;
    LayoutInflater mInflater;

    /**
     * sku_id, product_id and store_id come from the intent and go into every request; product_id
     * is later replaced by the detail response, and storeId holds the response's store id used to
     * open the shop page.
     */
    private String sku_id = "";
    private String product_id = "";
    private String store_id = "";
    private String storePhone = "";
    private String storeId = "";
    private String productUrl = "";
    /**
     * Parallel lists of the chosen value ids and names: one default entry per shown attribute is
     * added in createAttrLayout, checking appends, unchecking removes by value, and getSaleInfo
     * joins them in list order.
     */
    private List<String> selectAttrValIdList = new ArrayList<>();
    private List<String> selectAttrValTxtList = new ArrayList<>();
    private ProductDetail productDetail;
    /**
     * Written in onClick right after the picker is shown and read only when selectAttrBtn is
     * pressed.
     */
    private int opType = 0;//0只查看 1加入购物车 2直接购买
    /**
     * Cleared before every getSKU request and set only from a non-null SKU response, so it is
     * empty while a request is pending or after one fails.
     */
    private String selectSkuId = "";
    /**
     * Stock of the last SKU response and 0 before any arrives, so addNumBtn refuses to go above
     * the shown count until then (0 <= 1).
     */
    private int stockMax = 0;
    /**
     * Kept at least 1 by minusNumBtn and by the clamp in getSaleInfo, and sent as the quantity to
     * the cart and the order.
     */
    private int selectProdNum = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initStatusBar(this, R.color.white, true);

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // content_param wins, and sku_id is read only when Utils.isNull reports content_param
            // as missing.
            sku_id = bundle.getString("content_param");
            if (Utils.isNull(sku_id)) {
                sku_id = bundle.getString("sku_id");
            }
            product_id = bundle.getString("product_id");
            store_id = bundle.getString("store_id");
            // With no extras none of the listeners are wired and no request is sent, so the screen
            // only shows the toast.
            leftButton.setOnClickListener(this);
            initView();
        } else {
            Toast.makeText(this, "商品已下架或不存在", Toast.LENGTH_LONG).show();
        }
    }

    private void initView() {
        serviceLayout.setOnClickListener(this);
        addCardButton.setOnClickListener(this);
        buyBtn.setOnClickListener(this);
        selectAttrBtn.setOnClickListener(this);

        mInflater = LayoutInflater.from(this);
        // Both pages are inflated without a parent and attached later by the pager adapter.
        View view1 = mInflater.inflate(R.layout.view_product_info, null);
        View view2 = mInflater.inflate(R.layout.view_product_html, null);

        //初始化产品图片和基本信息
        initProductInfo(view1);
        //加载产品详细描述
        initProductHtml(view2);

        pageViews = new ArrayList<>();
        pageViews.add(view1);
        pageViews.add(view2);
        mTabTextList = new ArrayList<>();
        mTabTextList.add("商品");
        mTabTextList.add("详情");
        //设置TabMode
        productTab.setTabMode(TabLayout.MODE_FIXED);
        productTab.addTab(productTab.newTab().setText(mTabTextList.get(0)));
        productTab.addTab(productTab.newTab().setText(mTabTextList.get(1)));
        // This local adapter shadows the field adapter, which holds the image-carousel adapter.
        CustomPagerAdapter adapter = new CustomPagerAdapter(pageViews, mTabTextList);
        productPager.setAdapter(adapter);
        productTab.setupWithViewPager(productPager);
    }

    /**
     * 初始化产品图片和基本信息
     *
     * @param view1
     */
    private void initProductInfo(View view1) {
        //产品图
        product_viewpager = (ViewPager) view1.findViewById(R.id.product_viewpager);
        product_indicate = (LinearLayout) view1.findViewById(R.id.product_indicate);
        //产品名
        product_name = (TextView) view1.findViewById(R.id.product_name);
        priceText = (TextView) view1.findViewById(R.id.priceText);
        oldPriceText = (TextView) view1.findViewById(R.id.oldPriceText);
        productInfo = (TextView) view1.findViewById(R.id.productInfo);
        storeNameTV = (TextView) view1.findViewById(R.id.storeNameTV);
        storePhoneTV = (TextView) view1.findViewById(R.id.storePhoneTV);
        storeIconIV = (ImageView) view1.findViewById(R.id.storeIconIV);
        openStoreBtn = (Button) view1.findViewById(R.id.openStoreBtn);

        //可供选择属性
        selectContentText = (TextView) view1.findViewById(R.id.selectContentText);
        selectContentText.setOnClickListener(this);
        selectLayout = (RelativeLayout) view1.findViewById(R.id.selectLayout);

        default_image = (ImageView) view1.findViewById(R.id.default_image);

        //为指定控件添加事件
        shopLayout.setOnClickListener(this);
        openStoreBtn.setOnClickListener(this);
        selectLayout.setOnClickListener(this);

        minusNumBtn = (ImageButton) view1.findViewById(R.id.minusNumBtn);
        minusNumBtn.setOnClickListener(this);
        addNumBtn = (ImageButton) view1.findViewById(R.id.addNumBtn);
        addNumBtn.setOnClickListener(this);
        numberEdit = (TextView) view1.findViewById(R.id.numberEdit);

        // Called only after every view above is looked up, because the response callback writes
        // into them.
        loadProductInfo();
    }

    /**
     * 加载产品信息
     */
    private void loadProductInfo() {
        Map<String, String> paramMap = new HashMap<String, String>();
        paramMap.put("sku_id", sku_id);
        paramMap.put("product_id", product_id);
        paramMap.put("store_id", store_id);

        HttpUtil.callService(this, "getProductDetailByProductId", paramMap, new RequestCallBack() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                // On a failed result both action buttons are made unclickable, so the picker
                // cannot be opened from them.
                if (HttpUtil.checkResultToast(ProductActivity.this, result)) {
                    JSONObject obj = JSON.parseObject(result);
                    // The product sits under the "out" key of the response; if it maps to null,
                    // the page stays unfilled and no attribute rows are built.
                    productDetail = JSON.parseObject(obj.getString("out"), ProductDetail.class);
                    if (productDetail != null) {
                        // Replacing product_id with the server's value means the later getSKU,
                        // addToCart and order bundle all use the id the detail response returned.
                        product_id = productDetail.getProduct_id();
                        storeId = productDetail.getStore_id();
                        productUrl = productDetail.getProduct_url();

                        product_name.setText(productDetail.getProduct_name());
                        storeNameTV.setText(productDetail.getStore_name());
                        storePhone = productDetail.getStore_phone();

                        //加载图片
                        ImageUtil.display(attrIconIV, productDetail.getProduct_icon(),
                                ImageView.ScaleType.FIT_XY, R.drawable.default_image);

                        if (!Utils.isNull(storePhone)) {
                            storePhoneTV.setText("电话：" + storePhone);
                        }

                        ImageUtil.display(storeIconIV, productDetail.getProduct_icon(),
                                ImageView.ScaleType.FIT_XY, R.drawable.default_image);

                        //加载产品图片
                        String[] imageArr = productDetail.getProduct_images().split(";");
                        if (imageArr.length > 0) {
                            indicateViews = new ImageView[imageArr.length];
                            adImageViews = new ImageView[imageArr.length];
                            for (int j = 0; j < imageArr.length; j++) {
                                // Each page starts with the placeholder drawable, and
                                // MyViewPagerAdapter.instantiateItem loads the real URL when the
                                // page is attached.
                                ImageView adImg = new ImageView(mContext);
                                adImg.setLayoutParams(new LinearLayout.LayoutParams(
                                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                                adImg.setScaleType(ImageView.ScaleType.CENTER_CROP);
                                adImg.setImageResource(R.drawable.default_image);
                                adImageViews[j] = adImg;
                            }
                            //添加轮播点
                            initIndicate();

                            adapter = new MyViewPagerAdapter(adImageViews, imageArr);
                            //绑定图片适配器
                            product_viewpager.setAdapter(adapter);
                            //设置初始页面
                            product_viewpager.setCurrentItem(0);
                            //添加页面切换监听器
                            product_viewpager.addOnPageChangeListener(new MyOnPageChangeListener());

                            product_viewpager.setVisibility(View.VISIBLE);
                            product_indicate.setVisibility(View.VISIBLE);
                        } else {
                            //使用默认图
                            default_image.setVisibility(View.VISIBLE);
                            product_viewpager.setVisibility(View.GONE);
                            product_indicate.setVisibility(View.GONE);
                        }

                        //加载商品详情
                        if (productUrl != null && !"".equals(productUrl)) {
                            webview.loadUrl(productUrl);
                        }

                        // Needs productDetail set just above; it ends by sending the first getSKU
                        // request.
                        createAttrLayout();
                    }
                } else {
                    addCardButton.setClickable(false);
                    buyBtn.setClickable(false);
                }
            }
        });
    }

    /**
     * 初始化产品详情页面
     */
    private void initProductHtml(View view2) {
        progressBar = (ProgressBar) view2.findViewById(R.id.progressBar);
        webview = (WebView) view2.findViewById(R.id.webview);

        WebSettings webSettings = webview.getSettings();
        // JavaScript is on, and wide viewport plus overview mode scale the page to the screen
        // width, with built-in pinch zoom enabled.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportZoom(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);// 适应内容排版
        webSettings.setLoadWithOverviewMode(true); // 标准页面展示完整的手机网页布局，可以设置此处为true
        webview.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
        webview.setVerticalScrollbarOverlay(true);

        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setSupportZoom(true);

        webview.setWebViewClient(new WebViewClient() {
            //使用WebView加载显示url
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loading the URL here and returning true keeps followed links inside this WebView
                // instead of handing them to another app.
                view.loadUrl(url);
                return true;
            }
        });
        webview.setWebChromeClient(new MyWebChromeClient());
    }


    @Override
    public void onClick(View view) {
        // Single handler for every listener wired in onCreate, initView and initProductInfo,
        // dispatched on the clicked view's id.
        switch (view.getId()) {
            case R.id.leftButton:
                finish();
                break;
            case R.id.serviceLayout:
                //联系客服
                if (!Utils.isNull(storePhone)) {
                    AppUtil.callDial(this, storePhone);
                }
                break;
            case R.id.shopLayout:
            case R.id.openStoreBtn:
                //进入商铺
                Bundle bundle = new Bundle();
                // storeId comes from the detail response and is still "" if the shop is opened
                // before that response arrives.
                bundle.putString("store_id", storeId);
                switchActivity(ShopInfoActivity.class, bundle, false);
                break;
            case R.id.addCardButton:
                //加入购物车
                showAttrLayout();
                opType = 1;
                break;
            case R.id.buyBtn:
                //选购
                showAttrLayout();
                opType = 2;
                break;
            case R.id.selectAttrBtn:
                //选购后的下一步操作
                attrLayout.setVisibility(View.GONE);
                attrValueLayout.setVisibility(View.GONE);
                // An empty selectSkuId means no getSKU response has set an id for the options now
                // chosen, so nothing is added and a toast is shown instead.
                if (opType == 1) {
                    //加入购物车操作
                    if (Utils.isNull(selectSkuId)) {
                        Toast.makeText(this, "非常抱歉，此商品暂时不能购买", Toast.LENGTH_SHORT).show();
                    } else {
                        addCart();
                    }
                } else if (opType == 2) {
                    //立即购买操作
                    String user_id = mLocalStorage.getString("user_id", "");
                    if (Utils.isNull(user_id)) {
                        switchActivity(LoginActivity.class, false);
                    } else {
                        if (Utils.isNull(selectSkuId)) {
                            Toast.makeText(this, "非常抱歉，此商品暂时不能购买", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // The shared productDetail carries the chosen SKU id and the picker's
                        // label text (for example "选择 红 XL ") as its sku name into the order
                        // screen.
                        productDetail.setSku_id(selectSkuId);
                        productDetail.setSku_name(selectTextTv.getText().toString());

                        Bundle orderBdl = new Bundle();
                        orderBdl.putString("product_id", product_id);

                        // productList and quantityList each hold one entry, at the same index, for
                        // the single product bought here.
                        ArrayList<ProductParcelable> productList = new ArrayList<>();
                        ProductParcelable pp = new ProductParcelable();
                        pp.setProductDetail(productDetail);
                        productList.add(pp);

                        orderBdl.putParcelableArrayList("productList", productList);

                        ArrayList<Integer> quantityList = new ArrayList<>();
                        quantityList.add(selectProdNum);
                        orderBdl.putIntegerArrayList("quantityList", quantityList);

                        switchActivity(OrderAddActivity.class, orderBdl, false);
                    }
                }
                break;
            case R.id.minusNumBtn:
                //减数量
                if (selectProdNum > 1) {
                    selectProdNum = selectProdNum - 1;
                    numberEdit.setText(String.valueOf(selectProdNum));
                } else {
                    Toast.makeText(this, "不能少于一件", Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.addNumBtn:
                //加数量
                String editNum = numberEdit.getText().toString();
                // Compares the displayed count with stockMax: with stock 5, a shown 5 gives the
                // toast, while a shown 4 becomes 5.
                if (stockMax <= Integer.parseInt(editNum)) {
                    Toast.makeText(this, "不能超过最大库存" + stockMax, Toast.LENGTH_LONG).show();
                } else {
                    selectProdNum = selectProdNum + 1;
                    numberEdit.setText(String.valueOf(selectProdNum));
                }
                break;
            case R.id.selectContentText:
                //可供选择属性
                showAttrLayout();
                break;
        }
    }

    /**
     * 添加到购物车
     */
    public void addCart() {
        Map<String, String> paramMap = new HashMap<String, String>();
        String user_id = mLocalStorage.getString("user_id", "");
        if (Utils.isNull(user_id)) {
            switchActivity(LoginActivity.class, false);
        } else {
            paramMap.put("user_id", user_id);
            paramMap.put("product_id", product_id);
            paramMap.put("sku_id", selectSkuId);
            paramMap.put("store_id", store_id);
            paramMap.put("quantity", String.valueOf(selectProdNum));

            HttpUtil.callService(this, "addToCart", paramMap, new RequestCallBack() {
                @Override
                public void onSuccess(String result) {
                    super.onSuccess(result);
                    // Success or failure is reported only by a short toast; the page itself is not
                    // changed.
                    if (HttpUtil.checkResult(ProductActivity.this, result)) {
                        Toast.makeText(ProductActivity.this, "添加购物车成功", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(ProductActivity.this, "添加购物车失败", Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
    }

    /**
     * Adds one 15dp dot per image to product_indicate; the first is drawn focused to match
     * setCurrentItem(0), and the padding is in raw pixels.
     */
    private void initIndicate() {
        for (int i = 0; i < indicateViews.length; i++) {
            ImageView imageView = new ImageView(this);
            imageView.setLayoutParams(new LinearLayout.
                    LayoutParams(DensityUtil.dip2px(15), DensityUtil.dip2px(15)));
            imageView.setPadding(5, 5, 15, 5);
            indicateViews[i] = imageView;
            if (i == 0) {
                indicateViews[i].setImageResource(R.drawable.indicate_focus);
            } else {
                indicateViews[i].setImageResource(R.drawable.indicate);
            }
            product_indicate.addView(indicateViews[i]);
        }
    }

    /**
     * 产品图监听器
     */
    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageSelected(int position) {
            for (int i = 0; i < indicateViews.length; i++) {
                indicateViews[position].setImageResource(R.drawable.indicate_focus);
                if (position != i) {
                    indicateViews[i].setImageResource(R.drawable.indicate);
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
     * 填充产品图
     */
    public class MyViewPagerAdapter extends PagerAdapter {

        private ImageView[] adImageViews;

        private String mList[];

        private int mChildCount = 0;

        public MyViewPagerAdapter(ImageView[] listViews, String list[]) {
            this.adImageViews = listViews;
            mList = list;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The same ImageView instance is removed here so that instantiateItem can add it again
            // later.
            container.removeView(adImageViews[position]);//删除页卡
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            //这个方法用来实例化页卡
            ImageView imageView = adImageViews[position];
            // Added at index 0 of the container; the image is fetched again each time the page is
            // attached.
            container.addView(imageView, 0);

            // The URL array and the view array are built with the same length in the detail
            // callback, so the guard holds for every page index.
            if (mList != null && position < mList.length) {
                String image_url = mList[position];
                ImageUtil.display(imageView, image_url, ImageView.ScaleType.CENTER_CROP);
            }
            return imageView;
        }

        @Override
        public int getCount() {
            return adImageViews.length;//返回页卡的数量
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself, so identity is the match test.
            return view == (object);
        }

        /**
         * 在调用notifyDataSetChanged方法时，调用的是当前界面所有的View的getItemPosition
         */
        @Override
        public void notifyDataSetChanged() {
            // Records the page count so that getItemPosition answers POSITION_NONE that many
            // times, making ViewPager rebuild every attached page instead of keeping them.
            mChildCount = getCount();
            super.notifyDataSetChanged();
        }

        @Override
        public int getItemPosition(Object object) {
            // With 3 images, the first three calls after notifyDataSetChanged return
            // POSITION_NONE, and later calls fall back to PagerAdapter's default,
            // POSITION_UNCHANGED.
            if (mChildCount > 0) {
                mChildCount--;
                return POSITION_NONE;
            }
            return super.getItemPosition(object);
        }
    }

    /**
     * 产品详情页面加载监听
     */
    public class MyWebChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // At 100 the bar is hidden; below that it is shown again if hidden and given the
            // current percentage.
            if (newProgress == 100) {
                progressBar.setVisibility(View.GONE);//加载完网页进度条消失
            } else {
                if (progressBar.getVisibility() == View.GONE) {
                    progressBar.setVisibility(View.VISIBLE);//开始加载网页时显示进度条
                }
                progressBar.setProgress(newProgress);//传网页加载进度到进度条
            }
            super.onProgressChanged(view, newProgress);
        }
    }

    /**
     * 显示属性选择窗口
     */
    public void showAttrLayout() {
        attrLayout.setVisibility(View.VISIBLE);
        // Tapping the dimmed backdrop hides both the backdrop and the panel; each call installs a
        // new listener that replaces the previous one.
        attrLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //点击弹窗外部 弹窗消失
                attrLayout.setVisibility(View.GONE);
                attrValueLayout.setVisibility(View.GONE);
            }
        });
        attrValueLayout.setVisibility(View.VISIBLE);

        // The panel zooms in over 300 ms, and the backdrop turns translucent black only when that
        // animation ends.
        Animation animation = AnimUtil.zoomInY(300);
        attrValueLayout.startAnimation(animation);

        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                attrLayout.setBackgroundResource(R.color.translucence_black);
            }
        });
    }

    /**
     * Builds one row per attribute with is_sale == 1 and then requests the SKU for the default
     * choices. selectAttrValIdList and selectAttrValTxtList are not cleared here, so entries
     * accumulate if this runs again.
     */
    private void createAttrLayout() {
        // Clearing the rows first stops duplicate rows when the layout is rebuilt.
        selectAttrLayout.removeAllViews();

        // One LayoutParams object with 5dp side margins is shared by every value button.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.rightMargin = DensityUtil.dip2px(5);
        layoutParams.leftMargin = DensityUtil.dip2px(5);

        List<ProductAttrInfo> list = productDetail.getProduct_attrs();
        for (final ProductAttrInfo info : list) {
            final int is_sale = info.getIs_sale();
            // Attributes whose is_sale is not 1 get no row and add nothing to the chosen-value
            // lists.
            if (is_sale == 1) {
                View attrView = mInflater.inflate(R.layout.view_product_attr, null);
                selectAttrLayout.addView(attrView);

                TextView attrNameTV = (TextView) attrView.findViewById(R.id.attrNameTV);
                attrNameTV.setText(info.getAttr_name());

                FlowLayout flow_layout = (FlowLayout) attrView.findViewById(R.id.flow_layout);
                flow_layout.removeAllViews();
                //可选的 属性值
                List<AttrValInfo> attrValList = info.getAttr_vals();

                //每个属性值的选择按钮的集合
                final List<RadioButton> attrValueCheckList = new ArrayList<>();
                for (int i = 0; i < attrValList.size(); i++) {
                    final AttrValInfo valInfo = attrValList.get(i);
                    final RadioButton attrValueCheck = new RadioButton(this);
                    // The first value of each shown attribute is pre-selected: for colors (red,
                    // blue) and sizes (S, M) the lists start as [red, S], and the label reads "red
                    // S".
                    if (i == 0) {
                        //每个属性集合， 默认置选中
                        attrValueCheck.setChecked(true);
                        //默认存入第一个属性值的id
                        selectAttrValIdList.add(valInfo.getVal_id());
                        //默认存入第一个属性值的名字
                        selectAttrValTxtList.add(valInfo.getAttr_value());
                    }
                    attrValueCheck.setLayoutParams(layoutParams);
                    // The radio circle is removed, and the checkbox_selecter background alone
                    // shows the checked state.
                    attrValueCheck.setButtonDrawable(null);
                    attrValueCheck.setBackgroundResource(R.drawable.checkbox_selecter);

                    //设置属性值的名字
                    attrValueCheck.setText(valInfo.getAttr_value());
                    attrValueCheck.setGravity(Gravity.CENTER);
                    flow_layout.addView(attrValueCheck);

                    attrValueCheckList.add(attrValueCheck);

                    //绑定属性值的事件
                    attrValueCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                            if (b) {
                                //选中状态， 将选择的 属性值ID 和 属性值名称 存入集合中
                                selectAttrValIdList.add(valInfo.getVal_id());
                                selectAttrValTxtList.add(valInfo.getAttr_value());

                                //同一种属性下，除当前属性值外 其他的属性值置非选中
                                for (RadioButton radioButton : attrValueCheckList) {
                                    if (radioButton != attrValueCheck) {
                                        radioButton.setChecked(false);
                                    }
                                }
                                //根据新选择的属性值 获取新的SKU信息
                                getSaleInfo();
                            } else {
                                //当取消选择状态时， 在集合中移除该属性值ID 和 名称
                                selectAttrValTxtList.remove(valInfo.getAttr_value());
                                selectAttrValIdList.remove(valInfo.getVal_id());
                            }
                        }
                    });
                }
            }
        }

        //初始获取SKU信息
        getSaleInfo();
    }

    /**
     * 获取选择的产品信息
     */
    public void getSaleInfo() {
        String sku_attrs = "";
        String sku_attrsVal = "";
        // Builds a comma-terminated id string, so ids [12, 34] give "12,34,", and names [red, XL]
        // give "red XL "; with empty lists both strings stay "".
        for (String val_id : selectAttrValIdList) {
            sku_attrs = sku_attrs + val_id + ",";
        }
        for (String attrVal : selectAttrValTxtList) {
            sku_attrsVal = sku_attrsVal + attrVal + " ";
        }
        selectTextTv.setText("选择 " + sku_attrsVal);
        // selectContentText is on the product page and is checked for null before use, while
        // selectTextTv is the label inside the picker.
        if (selectContentText != null) {
            selectContentText.setText(sku_attrsVal);
        }

        Map<String, String> paramMap = new HashMap<>();
        paramMap.put("sku_id", sku_id);
        paramMap.put("product_id", product_id);
        paramMap.put("store_id", store_id);
        paramMap.put("sku_attrs", sku_attrs);
        // Clearing the id before the request means a failed or empty answer leaves it empty, and
        // selectAttrBtn then shows the cannot-buy toast.
        selectSkuId = "";

        HttpUtil.callService(ProductActivity.this, "getSKU", paramMap, new RequestCallBack() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                if (HttpUtil.checkResultToast(ProductActivity.this, result)) {
                    JSONObject obj = JSON.parseObject(result);
                    // The SKU sits under the "out" key; its price is also copied into
                    // productDetail, which the buy path passes to the order screen.
                    ProductSku productSku = JSON.parseObject(obj.getString("out"), ProductSku.class);
                    if (productSku != null) {
                        selectSkuId = productSku.getSku_id();
                        double price = productSku.getPrice();
                        productDetail.setPrice(price);
                        int stock_num = productSku.getStock_num();
                        double old_price = productSku.getOld_price();
                        stockMax = stock_num;
                        // A chosen count of 5 with stock 3 becomes 3; with stock 0 it becomes 1,
                        // so the count never drops below one.
                        if (selectProdNum > stock_num) {
                            selectProdNum = Math.max(stock_num, 1);
                            numberEdit.setText(String.valueOf(selectProdNum));
                        }

                        // The price is shown both in the picker and on the product page.
                        attrPriceTV.setText("￥" + price + "元");
                        priceText.setText("￥" + price + "元");
                        // The old price is shown struck through only when it is positive and
                        // differs from the price; the strike flag is ORed into the paint's
                        // existing flags.
                        if (old_price > 0 && old_price != price) {
                            attrOldPriceTV.setText("￥" + old_price + "元");
                            attrOldPriceTV.setVisibility(View.VISIBLE);
                            attrOldPriceTV.getPaint().setFlags(attrOldPriceTV.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                            oldPriceText.setText("￥" + old_price + "元");
                            oldPriceText.setVisibility(View.VISIBLE);
                            oldPriceText.getPaint().setFlags(oldPriceText.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                        }
                        // The stock label reflects the SKU just returned, matching the stockMax
                        // used by addNumBtn.
                        stockTV.setText("库存" + stock_num + "件");
                    }
                }
            }
        });
    }
}
