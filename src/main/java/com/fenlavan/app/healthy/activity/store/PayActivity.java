/*
 * Runs one payment for an order passed in the launching intent. It uses the Alipay SDK when
 * pay_type is "3" and the WeChat SDK when it is "4". onCreate reads the order fields and the
 * prepared order strings, then calls pay(), which routes to payV2() or wxpay(). payV2() runs the
 * blocking Alipay call on a worker thread and hands the result map to mHandler, which shows
 * success or, through showRepay, a failure state with a repay button. The repay button calls
 * repayOrder(), which fetches fresh alipay_json and wxpay_json from the server and dispatches to
 * the same two methods.
 */
package com.fenlavan.app.healthy.activity.store;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alipay.sdk.app.PayTask;
import com.fenlavan.app.healthy.BaseActivity;
import com.fenlavan.app.healthy.R;
import com.fenlavan.app.healthy.callback.RequestCallBack;
import com.fenlavan.app.healthy.util.HttpUtil;
import com.fenlavan.app.healthy.util.MD5Utils;
import com.fenlavan.app.healthy.util.pay.PayResult;
import com.fenlavan.app.healthy.view.CustomButton;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_pay)
public class PayActivity extends BaseActivity {

    // 支付宝 app_id。
    public static final String APPID = "";
    // 支付宝 pid。
    public static final String PID = "";
    // 支付宝 target_id。
    public static final String TARGET_ID = "";
    /**
     * Tags the Alipay result message: payV2 sets it as msg.what, and handleMessage acts only on
     * this value and ignores any other.
     */
    private static final int SDK_PAY_FLAG = 1;
    public static final String RSA_PRIVATE = "";

    @ViewInject(R.id.flag_icon)
    private ImageView flag_icon;
    @ViewInject(R.id.flag_text)
    private TextView flag_text;
    @ViewInject(R.id.repay_btn)
    private CustomButton repay_btn;

    /**
     * Order number from the intent, sent back to the server as order_no when repaying.
     */
    private String orderNo;
    private String orderAmount;
    private String productName;
    private String productDesc;
    /**
     * Payment channel code from the intent: "3" selects Alipay and "4" WeChat in onCreate, pay()
     * and repayOrder(); any other value makes pay() only show and dismiss the dialog.
     */
    private String pay_type;
    private ProgressDialog progressDialog;
    // 微信支付的参数。
    private String wxpay_json = "";
    /**
     * Order string handed unchanged to PayTask.payV2; it is set from the intent and replaced by
     * repayOrder's response.
     */
    private String alipay_json = "";
    /**
     * Created in onCreate only when pay_type is "4", which is also the only case in which wxpay()
     * is called.
     */
    private IWXAPI wxapi;

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    /**
                     * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                     */
                    payResult.getResult();// 同步返回需要验证的信息
                    // Any status other than "9000", a null status included, leads to the failure
                    // state with the repay button.
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
                        flag_icon.setVisibility(View.VISIBLE);
                        flag_icon.setImageResource(R.drawable.succ_icon);
                        flag_text.setVisibility(View.VISIBLE);
                        flag_text.setText("支付成功~");
                        // The repay button is hidden again in case this success follows a failed
                        // attempt that showed it.
                        repay_btn.setVisibility(View.GONE);
                    } else {
                        // 该笔订单真实的支付结果，需要依赖服务端的异步通知。
                        showRepay("支付失败~");
                    }
                    break;
                }

                default:
                    break;
            }
        };
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initStatusBar(this, R.color.white, true);
        initHeader("支付", false);

        // getExtras() is used without a null check, so the activity must be started with extras; a
        // missing string key leaves its field null.
        Bundle bundle = getIntent().getExtras();
        orderNo = bundle.getString("orderNo");
        pay_type = bundle.getString("pay_type");
        // Stored as text: an amount of 12.5 becomes "12.5", and a missing amount becomes "0.0"
        // from the default.
        orderAmount = bundle.getDouble("orderAmount", 0) + "";
        productName = bundle.getString("productName");
        productDesc = bundle.getString("productDesc");
        alipay_json = bundle.getString("alipay_json");
        wxpay_json = bundle.getString("wxpay_json");
        progressDialog = new ProgressDialog(this);

        System.out.println("productDesc----" + productDesc);
        // An empty or missing description falls back to the product name.
        if (productDesc == null || "".equals(productDesc)) {
            productDesc = productName;
        }
        System.out.println("orderNo-" + orderNo + ";orderAmount=" + orderAmount + ";productName=" + productName);

        // Result icon, text and repay button stay hidden until a payment result or a failure is
        // shown.
        flag_icon.setVisibility(View.GONE);
        flag_text.setVisibility(View.GONE);
        repay_btn.setVisibility(View.GONE);
        repay_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                repayOrder();
            }
        });

        // The WeChat API object is created and registered before pay() runs, because wxpay() sends
        // its request through it.
        if ("4".equals(pay_type)) {
            wxapi = WXAPIFactory.createWXAPI(this, "WX_APP_ID_PLACEHOLDER", false);
            wxapi.registerApp("WX_APP_ID_PLACEHOLDER");
        }

        // Payment starts as soon as the screen opens, with no user action.
        pay();
    }

    private void pay() {
        progressDialog.setMessage("正在支付中……");
        progressDialog.setIndeterminate(true);
        progressDialog.show();

        if ("3".equals(pay_type)) {
            payV2();
        } else if ("4".equals(pay_type)) {
            wxpay();
        }

        // payV2() returns as soon as its thread starts and wxpay() after sending its request, so
        // the dialog is dismissed before any payment result arrives.
        progressDialog.dismiss();
    }

    /**
     * Asks the server to redo the order, then pays again with the alipay_json or wxpay_json of its
     * "out" object.
     */
    public void repayOrder() {
        // The server gets the order number and channel and answers with fresh order strings under
        // "out".
        Map<String, String> paramMap = new HashMap<String, String>();
        paramMap.put("order_no", orderNo);
        paramMap.put("pay_type", pay_type);
        HttpUtil.callService(this, "repayOrder", paramMap, new RequestCallBack() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                if (HttpUtil.checkResultToast(mContext, result)) {
                    JSONObject outobj = JSON.parseObject(result).getJSONObject("out");
                    // A missing or empty "out" object shows the failure state again instead of
                    // paying.
                    if (outobj == null || "".equals(outobj.toJSONString())) {
                        showRepay("支付失败，网络通信异常");
                    } else {
                        // Both strings are replaced, though only the one matching pay_type is used
                        // next.
                        alipay_json = outobj.getString("alipay_json");
                        wxpay_json = outobj.getString("wxpay_json");
                        if ("3".equals(pay_type)) {
                            payV2();
                        } else if ("4".equals(pay_type)) {
                            wxpay();
                        }
                    }
                }
            }

            @Override
            public void onFinished() {
                super.onFinished();
                // Runs after the request ends, whether it succeeded or failed, so the dialog is
                // closed either way.
                progressDialog.dismiss();
            }
        });
    }

    /**
     * 支付宝支付业务
     *
     */
    public void payV2() {
        // Copied into a final local so the worker thread reads the string as it was at call time,
        // even if repayOrder later replaces alipay_json.
        final String orderInfo = alipay_json;
        Log.i("PayAcitivity", "orderInfo---" + orderInfo);

        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                PayTask alipay = new PayTask(PayActivity.this);
                // Blocks until the Alipay flow ends and returns its outcome as a map, which is why
                // this runs off the main thread.
                Map<String, String> result = alipay.payV2(orderInfo, true);
                Log.i("msp", result.toString());

                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                // Views may only be touched on the main thread, so the result travels through
                // mHandler instead of being handled here.
                mHandler.sendMessage(msg);
            }
        };
        // 必须异步调用
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * 获取支付宝 SDK 版本号。
     *
     */
    public void getSDKVersion() {
        PayTask payTask = new PayTask(this);
        String version = payTask.getVersion();
        Toast.makeText(this, version, Toast.LENGTH_SHORT).show();
    }

    /**
     * Shared failure state: shows the failure icon and the given message, and makes the repay
     * button visible so the user can call repayOrder().
     */
    private void showRepay(String msg) {
        flag_icon.setVisibility(View.VISIBLE);
        flag_icon.setImageResource(R.drawable.pay_fail);
        flag_text.setVisibility(View.VISIBLE);
        flag_text.setText(msg);
        repay_btn.setVisibility(View.VISIBLE);
    }

    private void wxpay() {
        // 微信支付
        try {
            // Malformed JSON throws into the catch below, and a null parse result takes the else
            // branch; both show the failure state.
            JSONObject json = JSON.parseObject(wxpay_json);
            if (json != null) {
                PayReq req = new PayReq();
                // Each field is read by the key the server uses in wxpay_json; a missing key
                // leaves that request field null.
                req.appId = json.getString("appid");
                req.partnerId = json.getString("partnerid");
                req.prepayId = json.getString("prepayid");
                req.nonceStr = json.getString("noncestr");
                req.timeStamp = json.getString("timestamp");
                req.packageValue = json.getString("package");
                req.sign = json.getString("sign");
                wxapi.sendReq(req);

                // The activity closes right after sending, so this screen never shows a WeChat
                // result.
                finish();
            } else {
                Log.d("PAY_GET", "服务器请求错误");
                showRepay("支付失败~");
            }
        } catch (Exception e) {
            Log.e("PAY_GET", "异常：" + e.getMessage());
            showRepay("支付失败~");
        }

    }

    /**
     * 微信签名
     *
     * @param map
     *            参数map值
     * @param secret
     *            API密钥
     * @return String
     */
    public String getSign(Map<String, Object> map, String secret) {
        // Builds the signing string from the keys in ascending order, skipping null or empty
        // values, then appends key=secret and returns the uppercased MD5. For example {b:"2",
        // a:"1", c:""} with secret s gives "a=1&b=2&key=s". Every value must be a String, or the
        // cast throws ClassCastException.
        String[] str = map.keySet().toArray(new String[0]);
        Arrays.sort(str);
        StringBuffer reqStr = new StringBuffer();
        for (String k : str) {
            String v = (String) map.get(k);
            if (v != null && !v.equals("")) {
                reqStr.append(k).append("=").append(v).append("&");
            }
        }
        reqStr.append("key").append("=").append(secret);
        Log.i("getSign", "reqStr==" + reqStr.toString());
        return MD5Utils.getMD5(reqStr.toString()).toUpperCase();
    }

    /** 随机数 **/
    public String getRandomString() {
        // Builds 32 characters from the 62 letters and digits; nextInt(62) matches the alphabet
        // length, so every index is valid and each character is equally likely.
        int length = 32;
        String str = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
        Random random = new Random();
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < length; i++) {
            int number = random.nextInt(62);// [0,62)
            sb.append(str.charAt(number));
        }
        return sb.toString();
    }
}
