/*
 * Launch screen that shows a full-screen splash and asks the server at server_url +
 * "/api/initServices" for the service list. When the result is accepted and its "out" array is not
 * empty, all stored ServiceInfo rows are replaced with the new list. When the request finishes,
 * LoadingTask waits one second and reports the device token if a user is stored. It then opens
 * GuideActivity if "isGuide" is empty, otherwise MainActivity, and finishes the splash.
 * getDeviceInfo, switchActivity and login are not called from this file.
 */
package com.fenlavan.app.healthy;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

import com.alibaba.fastjson.JSON;
import com.fenlavan.app.healthy.activity.GuideActivity;
import com.fenlavan.app.healthy.activity.LoginActivity;
import com.fenlavan.app.healthy.activity.MainActivity;
import com.fenlavan.app.healthy.callback.RequestCallBack;
import com.fenlavan.app.healthy.entity.ServiceInfo;
import com.fenlavan.app.healthy.util.DBUtil;
import com.fenlavan.app.healthy.util.HttpUtil;
import com.fenlavan.app.healthy.util.LocalStorage;
import com.fenlavan.app.healthy.util.Utils;
import com.umeng.message.PushAgent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SplashActivity extends Activity{
    private final String mPageName = "SplashActivity";

    private String INIT_SERVICE; //服务初始化
    //local storage
    private LocalStorage mLocalStorage;
    private DBUtil dbUtil;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //去除标题
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_splash);
        mLocalStorage = new LocalStorage(this);
        INIT_SERVICE = getString(R.string.server_url) + "/api/initServices";
        dbUtil = new DBUtil();
        this.getData();
        // 推送消息统计代码
        PushAgent.getInstance(this).onAppStart();
    }

    /**
     * Builds a JSON string with the Wi-Fi MAC under "mac" and an identifier under "device_id". Any
     * exception, such as one raised for a missing permission, is printed and null is returned.
     */
    public static String getDeviceInfo(Context context) {
        try{
            org.json.JSONObject json = new org.json.JSONObject();
            android.telephony.TelephonyManager tm = (android.telephony.TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);
            String device_id = tm.getDeviceId();
            WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            String mac = wifi.getConnectionInfo().getMacAddress();
            json.put("mac", mac);
            // The identifier falls back in order: telephony device id, then the MAC, then
            // ANDROID_ID, each tried only when the previous one is empty.
            if( TextUtils.isEmpty(device_id) ){
                device_id = mac;
            }
            if( TextUtils.isEmpty(device_id) ){
                device_id = android.provider.Settings.Secure.getString(context.getContentResolver(),
                        android.provider.Settings.Secure.ANDROID_ID);
            }
            json.put("device_id", device_id);
            return json.toString();
        }catch(Exception e){
            e.printStackTrace();
        }
        return null;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    private void getData() {
        HttpUtil.callServiceUrl(SplashActivity.this, INIT_SERVICE, "", new RequestCallBack() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                if (HttpUtil.checkResultToast(SplashActivity.this, result)) {
                    List<ServiceInfo> list = JSON.parseArray(JSON.parseObject(result).getString("out"), ServiceInfo.class);
                    Log.e("INIT_SERVICE", "INIT_SERVICE--" + result);
                    // A null or empty list leaves the stored rows untouched, so a bad response
                    // never empties the cache.
                    if (list != null && list.size() > 0) {
                        // Deleting before saving makes the table mirror the latest list instead of
                        // merging with old rows.
                        dbUtil.deleteAll(ServiceInfo.class);
                        dbUtil.saveAllObj(list);
                    }
                }
            }

            @Override
            public void onFinished() {
                super.onFinished();
                // Starting the task from onFinished rather than onSuccess ties navigation to the
                // end of the request, not to an accepted result.
                new LoadingTask().execute();
            }
        });
    }
    /**
     * 保存设备标识
     */
    private void saveUserDevice() {
        // Sends saveUserDevice only when both user_id and deviceToken are stored; the empty
        // callback ignores the response. Here it is called from doInBackground, off the main
        // thread.
        String user_id = mLocalStorage.getString("user_id", "");
        if (!Utils.isNull(user_id)) {
            String deviceToken = mLocalStorage.getString("deviceToken", "");
            if (!Utils.isNull(deviceToken)) {
                Map<String, String> params = new HashMap<>();
                params.put("user_id", user_id);
                params.put("device_token", deviceToken);
                HttpUtil.callService(this, "saveUserDevice", params, new RequestCallBack());
            }
        }
    }
    //启动
    public void switchActivity(){
        // Opens the login screen and finishes the splash so back does not return to it.
        Intent loginActivity = new Intent(SplashActivity.this, LoginActivity.class);
        this.startActivity(loginActivity);
        this.finish();
    }

    public void login(String username,String user_password){
        Map<String, String> param = new HashMap<>();
        param.put("user_phone", username);
        param.put("user_password", user_password);
    }

    class LoadingTask  extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... params) {
            try {
                // The one-second pause keeps the splash on screen at least that long after the
                // request ends.
                Thread.sleep(1000);
                saveUserDevice();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            return null;
        }
        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // On a fresh install nothing is stored under "isGuide", so the "" default sends the
            // user to GuideActivity; any non-empty value goes to MainActivity.
            if(mLocalStorage.getString("isGuide","").equals("") || mLocalStorage.getString("isGuide","") == null){
                Intent guideActivity = new Intent(SplashActivity.this, GuideActivity.class);
                SplashActivity.this.startActivity(guideActivity);
                SplashActivity.this.finish();
            }else{
                Intent mainActivity = new Intent(SplashActivity.this, MainActivity.class);
                SplashActivity.this.startActivity(mainActivity);
                SplashActivity.this.finish();
            }
        }
    }
}
