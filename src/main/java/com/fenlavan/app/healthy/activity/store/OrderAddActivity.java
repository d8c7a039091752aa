/*
 * Builds the order-confirmation screen from the products and quantities passed in the launching
 * intent, then submits the order to the server. initView starts an asynchronous request for the
 * user's default delivery address, fills the product area, attaches listeners and computes the
 * total once. The radio groups and checkboxes keep the shared fields send_type and pay_type
 * current, and onActivityResult can replace addr_id. At submit, onClick re-derives pay_type,
 * checks the address and payment choice, and asks for confirmation before saveOrder runs.
 * saveOrder posts the fields as JSON built by genParams; when an online method was chosen it then
 * opens PayActivity, and on success it closes this screen.
 */
package com.fenlavan.app.healthy.activity.store;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.fenlavan.app.healthy.BaseActivity;
import com.fenlavan.app.healthy.R;
import com.fenlavan.app.healthy.activity.LoginActivity;
import com.fenlavan.app.healthy.activity.user.UserAddrActivity;
import com.fenlavan.app.healthy.callback.RequestCallBack;
import com.fenlavan.app.healthy.entity.ProductDetail;
import com.fenlavan.app.healthy.entity.ProductParcelable;
import com.fenlavan.app.healthy.entity.UserAddr;
import com.fenlavan.app.healthy.util.HttpUtil;
import com.fenlavan.app.healthy.util.ImageUtil;
import com.fenlavan.app.healthy.util.Utils;
import com.fenlavan.app.healthy.view.CustomButton;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.common.util.DensityUtil;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * @Description: 创建订单 Activity
 */
@ContentView(R.layout.activity_addorder)
public class OrderAddActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Each ViewInject field is bound to the view with that id in the ContentView layout; initView
     * and every listener below assume these fields are already populated.
     */
    @ViewInject(R.id.userAddrLayout)
    private LinearLayout userAddrLayout;        //地址布局
    @ViewInject(R.id.userAddrTV)
    private TextView userAddrTV;
    @ViewInject(R.id.receiveUserTV)
    private TextView receiveUserTV;
    /**
     * The checked button's tag string becomes send_type, so the delivery option sent with the
     * order comes from the layout's tags.
     */
    @ViewInject(R.id.radioGroup)
    private RadioGroup radioGroup;              //派送方式
    @ViewInject(R.id.payRadioGroup)
    private RadioGroup payRadioGroup;           //付款方式
    @ViewInject(R.id.payTypeLayout)
    private RelativeLayout payTypeLayout;       //支付type layout
    /**
     * At submit, whether this radio is checked decides if one of the two online checkboxes must be
     * ticked.
     */
    @ViewInject(R.id.onlinePayRadio)
    private RadioButton onlinePayRadio;         //线上支付radio
    /**
     * When ticked, this box sets pay_type to "4" and unticks onlinePayCB2.
     */
    @ViewInject(R.id.onlinePayCB1)
    private CheckBox onlinePayCB1;              //微信
    /**
     * When ticked, this box sets pay_type to "3" and unticks onlinePayCB1.
     */
    @ViewInject(R.id.onlinePayCB2)
    private CheckBox onlinePayCB2;              //支付宝
    @ViewInject(R.id.notesEditText)
    private EditText notesEditText;             //订单备注
    @ViewInject(R.id.productIconIV)
    private ImageView productIconIV;            //商品图标
    @ViewInject(R.id.productNameTV)
    private TextView productNameTV;
    @ViewInject(R.id.productNumTV)
    private TextView productNumTV;
    @ViewInject(R.id.productInfoTV)
    private TextView productInfoTV;
    @ViewInject(R.id.productPriceTV)
    private TextView productPriceTV;
    @ViewInject(R.id.storeNameTV)
    private TextView storeNameTV;
    @ViewInject(R.id.totalPriceTV)
    private TextView totalPriceTV;              //订单总价格
    @ViewInject(R.id.addOrderBtn)
    private CustomButton addOrderBtn;           //提交订单
    /**
     * The single-product row is shown by default and hidden when more than one product is ordered;
     * the scroll strip of thumbnails replaces it.
     */
    @ViewInject(R.id.singleProdcutLayout)
    private LinearLayout singleProdcutLayout;   //单个商品 layout
    @ViewInject(R.id.multiProdcutLayout)
    private LinearLayout multiProdcutLayout;    //多个商品 layout
    @ViewInject(R.id.multiProdcutScroll)
    private HorizontalScrollView multiProdcutScroll;
    /**
     * Opens the address picker exactly as tapping userAddrLayout does.
     */
    @ViewInject(R.id.arrowMore)
    private ImageView arrowMore;
    /**
     * Holds the two online payment checkboxes and is visible only while the online radio is
     * checked.
     */
    @ViewInject(R.id.onlineLayout)
    private LinearLayout onlineLayout;

    //商品列表
    private List<ProductParcelable> productList;
    /**
     * Parallel to productList by index: calculateAmount and genParams read quantityList.get(i) for
     * each product, so it must be at least as long as productList.
     */
    private List<Integer> quantityList;
    private String product_id = "";
    /**
     * An empty value means no address is chosen, and submit is refused. It is filled from the
     * server's default address or from the picker result.
     */
    private String addr_id = "";
    /**
     * Starts as cash on delivery. The listeners change it, and onClick re-derives it from the
     * widgets just before submitting.
     */
    private String pay_type = "1";              //1 货到付款；3 支付宝在线；4 微信在线
    /**
     * Computed once in initView; the same value is sent in order_info and passed to PayActivity as
     * orderAmount.
     */
    private double amount = 0;                  //单位：元
    private String send_type = "1";
    /**
     * Always sent as 1; nothing on this screen changes it.
     */
    private int order_channel = 1;
    private String notes = "";
    /**
     * Read from the extras and forwarded unchanged in order_info; getInt yields 0 when the key is
     * absent.
     */
    private int add_type = 0;
    /**
     * Set only when exactly one product is ordered; with several products it stays empty when the
     * store name is tapped.
     */
    private String store_id = "";               //门店id
    /**
     * Passed to PayActivity as both the product name and part of the description.
     */
    private String orderProdName = "";          //拼接商品名称（如有多个）

    /**
     * Created at the end of initView. The submit button only gets its listener there too, so
     * saveOrder never runs before this dialog exists.
     */
    private ProgressDialog progressDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initStatusBar(this, R.color.white, true);
        // getExtras returns null when the intent carries no extras, so this screen must be
        // launched with a bundle.
        Bundle bundle = this.getIntent().getExtras();
        add_type = bundle.getInt("add_type");
        productList = bundle.getParcelableArrayList("productList");
        quantityList = bundle.getIntegerArrayList("quantityList");
        product_id = bundle.getString("product_id");

        initHeader("提交订单", false);

        //初始化界面
        if(productList != null) {
            // Without a product list, no listeners are attached, so the screen shows only a toast
            // and cannot submit.
            initView();
        } else {
            Toast.makeText(this, "非常抱歉，由于数据错误不能提交订单", Toast.LENGTH_LONG).show();
        }

    }

    /**
     * The address request goes out first and completes asynchronously, so the address views may
     * fill in after the product area and total are drawn.
     */
    private void initView() {
        //获取用户地址
        getUserAddr();

        //商品
        if(productList.size() > 0) {
            //只有一个商品
            if(productList.size() == 1) {
                // With a single product, its detail fills the fixed single-product row and
                // supplies store_id for the store link.
                ProductDetail productDetail = productList.get(0).getProductDetail();
                orderProdName = productDetail.getProduct_name();
                productNameTV.setText(productDetail.getProduct_name());
                // The quantity text is set only when exactly one quantity came with the product;
                // otherwise the layout's default text stays.
                if(quantityList != null && quantityList.size() == 1) {
                    productNumTV.setText(String.valueOf(quantityList.get(0)));
                }
                productInfoTV.setText(productDetail.getSku_name());
                productPriceTV.setText("￥"+productDetail.getPrice());
                ImageUtil.display(productIconIV, productDetail.getProduct_icon(), ImageView.ScaleType.FIT_XY, R.drawable.default_image);
                storeNameTV.setText(productDetail.getStore_name());
                storeNameTV.setOnClickListener(this);
                store_id = productDetail.getStore_id();
            } else {    //多个商品
                // With several products the name summarises the first product and the count, for
                // example three products gives the first name followed by "等3种商品".
                orderProdName = productList.get(0).getProductDetail().getProduct_name() + "等" + productList.size() + "种商品";
                storeNameTV.setText("已选择"+productList.size()+"种商品");
                singleProdcutLayout.setVisibility(View.GONE);
                multiProdcutScroll.setVisibility(View.VISIBLE);
                multiProdcutLayout.setVisibility(View.VISIBLE);
                // One LayoutParams object is shared by every thumbnail: a 70dp square with a 10dp
                // right margin, converted to pixels by DensityUtil.
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

                layoutParams.width = DensityUtil.dip2px(70);
                layoutParams.height = DensityUtil.dip2px(70);
                layoutParams.rightMargin = DensityUtil.dip2px(10);
                // A 2dp padding over the white background leaves a thin white frame around each
                // thumbnail image.
                int paddingVal = DensityUtil.dip2px(2);
                for(int i=0; i<productList.size(); i++){
                    // Declared final so each thumbnail's click listener keeps its own product;
                    // tapping opens ProductActivity with that product's sku_id.
                    final ProductDetail productDetail = productList.get(i).getProductDetail();
                    ImageView productIV = new ImageView(this);
                    productIV.setLayoutParams(layoutParams);
                    productIV.setBackgroundResource(R.color.white);
                    productIV.setScaleType(ImageView.ScaleType.FIT_XY);
                    productIV.setPadding(paddingVal, paddingVal, paddingVal, paddingVal);
                    ImageUtil.display(productIV, productDetail.getProduct_icon(), ImageView.ScaleType.FIT_XY, R.drawable.default_image);
                    multiProdcutLayout.addView(productIV);

                    //点击商品跳转至商品详情
                    productIV.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Bundle bundle = new Bundle();
                            bundle.putString("sku_id", productDetail.getSku_id());
                            switchActivity(ProductActivity.class, bundle, false);
                        }
                    });

                }
            }
        }

        // Every radio button in this group needs a tag in the layout, because its string form is
        // copied into send_type.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                int radioButtonId = radioGroup.getCheckedRadioButtonId();
                RadioButton rb = (RadioButton) findViewById(radioButtonId);
                send_type = rb.getTag().toString();
            }
        });
        // Choosing online payment shows the checkbox panel and defaults pay_type to "4". Choosing
        // cash on delivery hides the panel, resets pay_type to "1" and clears both boxes.
        payRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                int radioButtonId = radioGroup.getCheckedRadioButtonId();
                //线上支付
                if(radioButtonId == R.id.onlinePayRadio) {
                    onlineLayout.setVisibility(View.VISIBLE);
                    pay_type = "4";
                } else if(radioButtonId == R.id.goodsPayRadio) {    //货到付款
                    onlineLayout.setVisibility(View.GONE);
                    pay_type = "1";
                    // Clearing both boxes means that a later switch back to online starts with
                    // nothing ticked, so submit asks for a choice again.
                    onlinePayCB1.setChecked(false);
                    onlinePayCB2.setChecked(false);
                }
            }
        });
        //在线微信支付
        onlinePayCB1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if(isChecked) {
                    onlinePayCB2.setChecked(false);
                    pay_type = "4";
                }
            }
        });
        //在线支付宝
        onlinePayCB2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if(isChecked) {
                    onlinePayCB1.setChecked(false);
                    pay_type = "3";
                }
            }
        });

        // genParams reads the EditText again at submit, so the text actually sent is whatever the
        // user typed by then.
        notes = notesEditText.getText().toString();
        //计算商品总价
        amount = calculateAmount();
        // Shows the double in its default string form, for example 45.3 becomes "45.3元".
        totalPriceTV.setText(amount + "元");

        // All four views are handled by the shared onClick switch on view id.
        userAddrLayout.setOnClickListener(this);
        storeNameTV.setOnClickListener(this);
        addOrderBtn.setOnClickListener(this);
        arrowMore.setOnClickListener(this);

        //进度条
        progressDialog = new ProgressDialog(this);
    }

    //计算商品总价
    private double calculateAmount() {
        BigDecimal totalDecimal = new BigDecimal(0);
        for(int i=0; i<productList.size(); i++){
            ProductDetail productDetail = productList.get(i).getProductDetail();
            double price = productDetail.getPrice();    //单价
            int quantity = quantityList.get(i);         //数量
            BigDecimal pDecimal = BigDecimal.valueOf(price);
            BigDecimal qDecimal = new BigDecimal(quantity);
            BigDecimal resDecimal = pDecimal.multiply(qDecimal);
            totalDecimal = totalDecimal.add(resDecimal);
        }
        Log.i("calculateAmount", "总价格：" + totalDecimal.doubleValue());
        // Converted back to double for display, the request body and the PayActivity extra.
        return totalDecimal.doubleValue();
    }

    /**
     * Needs user_id in local storage. When it is empty the login screen opens and no request is
     * made; otherwise the user's address list is fetched.
     */
    private void getUserAddr() {
        Map<String, String> paramMap = new HashMap<String, String>();
        String user_id = mLocalStorage.getString("user_id", "");
        if(Utils.isNull(user_id)) {
            switchActivity(LoginActivity.class, false);
        } else {
            paramMap.put("user_id", user_id);
            HttpUtil.callService(this, "getUserAddrPageList", paramMap, new RequestCallBack() {
                @Override
                public void onSuccess(String result) {
                    super.onSuccess(result);
                    //检测获取地址列表
                    if (HttpUtil.checkResult(OrderAddActivity.this, result)) {
                        // The address list is read from the "out" field of the response JSON.
                        List<UserAddr> addrList = JSON.parseArray(JSON.parseObject(result).getString("out"), UserAddr.class);
                        //未添加地址
                        if(addrList == null || addrList.size() == 0) {
                            Toast.makeText(OrderAddActivity.this, "请您完善地址信息", Toast.LENGTH_SHORT).show();
                            Bundle bundle = new Bundle();
                            bundle.putInt("opType", 1);
                            switchActivityForResult(UserAddrActivity.class, 101, bundle, false);
                        } else {
                            // The first address flagged is_default == 1 fills the views and
                            // addr_id, and the loop stops there.
                            for (UserAddr addr : addrList) {
                                int is_default = addr.getIs_default();
                                //获取默认地址
                                if(is_default == 1){
                                    addr_id = addr.getAddr_id();
                                    String addrStr = addr.getProvince_name() + " " + addr.getCity_name() + " " + addr.getCounty_name() + " " + addr.getAddress();
                                    userAddrTV.setText(addrStr);
                                    receiveUserTV.setText("收货人:" + addr.getContacts() + "（" + addr.getContact_phone() + "）");
                                    break;
                                }
                            }
                            // This second check looks only at the first entry and applies it only
                            // if that entry is flagged default. With no default address at all,
                            // addr_id stays empty and submit asks the user to pick one.
                            if(Utils.isNull(addr_id)) {
                                UserAddr addr = addrList.get(0);
                                int is_default = addr.getIs_default();
                                //获取默认地址
                                if(is_default == 1){
                                    addr_id = addr.getAddr_id();
                                    String addrStr = addr.getProvince_name() + " " + addr.getCity_name() + " " + addr.getCounty_name() + " " + addr.getAddress();
                                    userAddrTV.setText(addrStr);
                                    receiveUserTV.setText("收货人:" + addr.getContacts() + "（" + addr.getContact_phone() + "）");
                                }
                            }
                        }
                    } else {
                        Toast.makeText(OrderAddActivity.this, "未能获取到地址信息", Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
    }


    @Override
    public void onClick(View view) {
        // A fresh Bundle is made on each click and only the chosen branch fills it.
        Bundle bundle = new Bundle();
        switch (view.getId()) {
            // Request code 101 must match the check in onActivityResult for the picked address to
            // be applied.
            case R.id.userAddrLayout:   //地址列表
                bundle.putInt("opType", 1);
                switchActivityForResult(UserAddrActivity.class, 101, bundle, false);
                break;
            case R.id.arrowMore:        //地址列表
                bundle.putInt("opType", 1);
                switchActivityForResult(UserAddrActivity.class, 101, bundle, false);
                break;
            case R.id.storeNameTV:      //门店名称
                bundle.putString("store_id", store_id);
                switchActivity(ShopInfoActivity.class, bundle, false);
                break;
            case R.id.addOrderBtn:      //添加订单
                //选择在线支付（微信、支付宝）
                boolean payRadio = onlinePayRadio.isChecked();
                boolean pay1 = onlinePayCB1.isChecked();
                boolean pay2 = onlinePayCB2.isChecked();
                if(payRadio && pay1) {
                    pay_type = "4";
                } else if(payRadio && pay2) {
                    pay_type = "3";
                }
                Log.i("OrderAddActivity", "pay_type========"+pay_type);
                // Validation order: an address is required first, then online payment needs one
                // ticked box; cash on delivery skips the box check.
                if(Utils.isNull(addr_id)) {
                    Toast.makeText(OrderAddActivity.this, "请您选择地址", Toast.LENGTH_SHORT).show();
                } else if (payRadio && !pay1 && !pay2) {
                    Toast.makeText(OrderAddActivity.this, "请您选择支付方式", Toast.LENGTH_SHORT).show();
                } else {
                    // Only the positive button calls saveOrder; cancelling just closes the dialog.
                    AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                    builder.setMessage("确认提交订单吗？");
                    builder.setTitle("提示");
                    builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int which) {
                            saveOrder();
                        }
                    });
                    builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int which) {
                            dialogInterface.dismiss();
                        }
                    });
                    builder.create().show();
                }
                break;
        }
    }

    /**
     * 接受回传的信息，并赋值
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request 101 with RESULT_OK is handled, and it expects a Serializable UserAddr under
        // the "UserAddr" key. A cancel or a missing address keeps the current address.
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode == 101 && resultCode == RESULT_OK) {
            if(data != null) {
                UserAddr addr = (UserAddr) data.getSerializableExtra("UserAddr");
                if(addr != null) {
                    String addrStr = addr.getProvince_name() + " " + addr.getCity_name() + " " + addr.getCounty_name() + " " + addr.getAddress();
                    userAddrTV.setText(addrStr);
                    receiveUserTV.setText("收货人:" + addr.getContacts() + "（"+addr.getContact_phone()+"）");
                    addr_id = addr.getAddr_id();
                }
            }
        }
    }

    //参数
    private Map<String, Object> genParams() {
        // Builds the nested map sent as JSON: order_info with payment, delivery and notes;
        // order_send with the address id; product_list with one map per product.
        List<Map<String, Object>> addProductList = new ArrayList<>();
        String user_id = mLocalStorage.getString("user_id", "");
        Map<String, Object> param = new HashMap<String, Object>();
        Map<String, Object> prodMap;
        for(int i=0; i<productList.size(); i++){
            ProductDetail productDetail = productList.get(i).getProductDetail();
            int quantity = quantityList.get(i);
            prodMap = new HashMap<String, Object>();
            prodMap.put("product_id", productDetail.getProduct_id());
            // The product_name sent is the SKU name, not the product name shown on screen.
            prodMap.put("product_name", productDetail.getSku_name());
            prodMap.put("store_id", productDetail.getStore_id());
            prodMap.put("sku_id", productDetail.getSku_id());
            prodMap.put("product_price", productDetail.getPrice());
            prodMap.put("quantity", quantity);
            addProductList.add(prodMap);
        }

        Map<String, Object> order_info = new HashMap<String, Object>();
        order_info.put("user_id", user_id);
        order_info.put("pay_type", pay_type);
        order_info.put("amount", amount);
        order_info.put("send_type", send_type);
        order_info.put("order_channel", order_channel);
        // Read at submit time, so the latest typed note is sent.
        order_info.put("notes", notesEditText.getText().toString());
        order_info.put("add_type", add_type);

        Map<String, Object> order_send = new HashMap<String, Object>();
        order_send.put("addr_id", addr_id);

        param.put("order_info", order_info);
        param.put("order_send", order_send);
        param.put("product_list", addProductList);

        return param;
    }

    //保存订单
    private void saveOrder() {
        // The progress dialog is shown before the login and address checks run.
        progressDialog.setMessage("正在提交订单……");
        progressDialog.setIndeterminate(true);
        progressDialog.show();
        String user_id = mLocalStorage.getString("user_id", "");
        if(Utils.isNull(user_id)) {
            switchActivity(LoginActivity.class, false);
        } else {
            if(Utils.isNull(addr_id)) {
                Toast.makeText(OrderAddActivity.this, "请您选择地址", Toast.LENGTH_SHORT).show();
            } else {
                // The button is disabled while the request is in flight so repeated taps cannot
                // submit duplicate orders; onFinished re-enables it.
                addOrderBtn.setClickable(false);
                Map<String, Object> paramMap = genParams();
                String params = JSON.toJSONString(paramMap);
                Log.i("OrderAdd", "订单提交 参数--" + params);
                HttpUtil.callService(this, "saveOrder", params, new RequestCallBack() {
                    @Override
                    public void onSuccess(String result) {
                        super.onSuccess(result);
                        // Only a result accepted by HttpUtil.checkResultToast goes on to payment
                        // or finishing.
                        if (HttpUtil.checkResultToast(OrderAddActivity.this, result)) {  //检测下单结果
                            JSONObject object = JSON.parseObject(result);
                            String order_no = object.getString("order_no");
                            //线上支付-微信、支付宝
                            if("3".equals(pay_type) || "4".equals(pay_type)) {
                                String wxpay_json = object.getString("wxpay_json");
                                String alipay_json = object.getString("alipay_json");
                                Intent intent = new Intent();
                                intent.setClass(mContext, PayActivity.class);
                                intent.putExtra("orderAmount", amount);
                                intent.putExtra("productName", orderProdName);
                                intent.putExtra("productDesc", "示例健康商店"+orderProdName);
                                intent.putExtra("orderNo", order_no);
                                intent.putExtra("wxpay_json", wxpay_json);
                                if("3".equals(pay_type)) {  //支付宝支付
                                    intent.putExtra("alipay_json", alipay_json);
                                } else if("4".equals(pay_type)) {   //微信支付
                                    intent.putExtra("wxpay_json", wxpay_json);
                                }
                                intent.putExtra("pay_type", pay_type);
                                startActivity(intent);
                            }
                            // Closes this screen after any accepted result, whether or not
                            // PayActivity was started.
                            OrderAddActivity.this.finish();
                        }
                    }

                    @Override
                    public void onFinished() {
                        super.onFinished();
                        addOrderBtn.setClickable(true);
                        if(progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                    }
                });
            }
        }

    }

}
