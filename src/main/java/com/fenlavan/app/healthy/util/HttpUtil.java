/*
 * Sends POST requests to backend services through xUtils. Every request carries fixed identity
 * fields (package name, app_sign, version, device) and an optional JSON payload under "in". The
 * callService overloads look up the endpoint URL in the local ServiceInfo table by service name
 * and then delegate to callServiceUrl. The Map overloads serialize the map with fastjson first.
 * The response reaches the caller's RequestCallBack, whose body can then be checked with
 * checkResult or checkResultToast, where retCode 0 means success.
 */
package com.fenlavan.app.healthy.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.fenlavan.app.healthy.callback.RequestCallBack;
import com.fenlavan.app.healthy.entity.ServiceInfo;

import java.util.Map;

import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class HttpUtil {
    /**
     * 以查询参数的形式POST请求接口，结果交给callback
     */
    public static <T> void callServiceUrl(Context context, String service_url, String paramsJson, RequestCallBack callback) {
        //获取包管理者
        PackageManager pm = context.getPackageManager();
//获取包信息
        try {
            pm.getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // This overload sends every field as a query string parameter and reports the version as
        // the fixed text "2.0", not the installed versionName.
        String app_sign = "123456";
        RequestParams params = new RequestParams(service_url);
        params.addQueryStringParameter("app_package", context.getPackageName());
        params.addQueryStringParameter("app_sign", app_sign);
        params.addQueryStringParameter("version", "2.0");
        params.addQueryStringParameter("device", "android");
        // When Utils.isNull reports the payload as empty, the "in" parameter is left out entirely.
        if(!Utils.isNull(paramsJson)){
            params.addQueryStringParameter("in", paramsJson);
        }
        Log.e("service_url","service_url---"+params);
        x.http().request(HttpMethod.POST, params, callback);
    }
    /**
     * 以表单参数的形式POST请求接口，结果交给callback
     */
    public static <T> void callServiceUrl(Context context, String service_url, String paramsJson,boolean isUpload, RequestCallBack callback) {
        //获取包管理者
        PackageManager pm = context.getPackageManager();
// 获取包信息
        PackageInfo packInfo=null;
        try {
            packInfo = pm.getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // 获取版本号
        String version = packInfo.versionName;
        String app_sign = "123456";
        RequestParams params = new RequestParams(service_url);
        // Unlike the query variant, every field goes into the request body.
        params.addBodyParameter("app_package", context.getPackageName());
        params.addBodyParameter("app_sign", app_sign);
        params.addBodyParameter("version", version);
        params.addBodyParameter("device", "android");
        if(!Utils.isNull(paramsJson)){
            params.setMultipart(true);//有上传文件时使用multipart表单, 否则上传原始文件流.
            params.addBodyParameter("in", paramsJson);
        }
        x.http().request(HttpMethod.POST, params, callback);
    }

    /**
     * Serializes the map to JSON and sends it as the "in" query parameter, skipping the
     * service-name lookup.
     */
    private static <T> void callServiceUrl(Context context, String service_url, Map<String,String> paramMap, RequestCallBack callback) {
        String paramsJson = JSON.toJSONString(paramMap);
        callServiceUrl(context,service_url,paramsJson,callback);
    }
    /**
     * The endpoint is looked up by service name in the local ServiceInfo table. When no row
     * matches, no request is sent and callback is never called; the upload variant does the same.
     */
    public static <T> void callService(Context context,String serviceName,String paramsJson, RequestCallBack callback) {
        DBUtil dbUtil = new DBUtil();
        ServiceInfo serviceInfo = (ServiceInfo) dbUtil.findObj(ServiceInfo.class,"service_name","=",serviceName);
        if(serviceInfo!=null) {
            String service_url = serviceInfo.getCall_path();
            Log.v("callService","service_url--->"+service_url);
            callServiceUrl(context,service_url,paramsJson,callback);
        }
    }
    public static <T> void callService(Context context,String serviceName,String paramsJson,boolean isUpload, RequestCallBack callback) {
        DBUtil dbUtil = new DBUtil();
        ServiceInfo serviceInfo = (ServiceInfo) dbUtil.findObj(ServiceInfo.class,"service_name","=",serviceName);
        if(serviceInfo!=null) {
            String service_url = serviceInfo.getCall_path();
            Log.v("callService","service_url--->"+service_url);
            callServiceUrl(context,service_url,paramsJson,isUpload,callback);
        }
    }
    /**
     * Serializes the map to JSON, then resolves the service by name and sends the query-string
     * form.
     */
    public static <T> void callService(Context context, String serviceName, Map<String,String> paramMap, RequestCallBack callback) {
        String paramsJson = JSON.toJSONString(paramMap);
        callService(context,serviceName,paramsJson,callback);
    }
    /**
     * 检查返回数据，即返回结果是否为空，如果不为空就取出里面的retCode变量，如果结果不为0（不为成功）弹出接口返回的消息（retMsg）
     * 例如：用户名或密码错误,用户不存在等
     */
    public static boolean checkResultToast(Context context, String result) {
        // Shows a Toast, so it must run on a thread with a Looper, such as the main thread. An
        // empty result shows a network-error toast and returns false.
        boolean res = false;
        if (!Utils.isNull(result)) {
            JSONObject object = JSONObject.parseObject(result);

            int retCode = object.getInteger("retCode");
            String retMsg = object.getString("retMsg");
            if (retCode != 0) {
                Toast.makeText(context, retMsg, Toast.LENGTH_LONG).show();
            } else {
                res = true;
            }
        } else {
            Toast.makeText(context, "请求失败，请检查网络", Toast.LENGTH_LONG).show();
        }
        return res;
    }
    public static boolean checkResult(Context context, String result) {
        boolean res = false;
        if (!Utils.isNull(result)) {
            JSONObject object = JSONObject.parseObject(result);

            // getIntValue yields 0 when retCode is absent, so a body such as {"retMsg":"x"} counts
            // as success. Unlike checkResultToast, nothing is shown to the user.
            int retCode = object.getIntValue("retCode");
            {
                System.out.println("retCode="+retCode+";retmsg="+object.getString("retMsg"));
            }
            if (retCode == 0) {
                res =true;
            }
        }
        return res;
    }

}
