/*
 * Sets up process-wide services once at startup: xUtils with logging off, Umeng push registration,
 * and the location service, vibrator and Baidu map SDK. On successful registration the device
 * token is stored in LocalStorage under "deviceToken", where the splash and login screens read it
 * to report the device for the current user. locationService and mVibrator are public so other
 * code can reach them through the application object.
 */
package com.fenlavan.app.healthy;

import android.app.Application;
import android.content.Context;
import android.os.Vibrator;
import android.util.Log;

import com.baidu.mapapi.SDKInitializer;
import com.fenlavan.app.healthy.service.LocationService;
import com.fenlavan.app.healthy.util.LocalStorage;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;

import org.xutils.x;

public class HealthyApplication extends Application {

    public LocationService locationService;
    public Vibrator mVibrator;

    @Override
    public void onCreate() {
        super.onCreate();
        x.Ext.init(this);
        x.Ext.setDebug(false);//关闭日志信息
        initPush();
        initBDMap();
    }

    private void initBDMap() {
        locationService = new LocationService(getApplicationContext());
        mVibrator = (Vibrator) getApplicationContext().getSystemService(Context.VIBRATOR_SERVICE);
        SDKInitializer.initialize(getApplicationContext());
    }

    private void initPush() {
        PushAgent mPushAgent = PushAgent.getInstance(this);
        //注册推送服务，每次调用register方法都会回调该接口
        mPushAgent.setNotificationPlaySound(1);
        mPushAgent.register(new IUmengRegisterCallback() {
            @Override
            public void onSuccess(String deviceToken) {
                //注册成功会返回deviceToken deviceToken是推送消息的唯一标志
                LocalStorage mLocalStorage = new LocalStorage(getApplicationContext());
                // A failed registration stores nothing, so later saveUserDevice calls find no
                // token and send no request.
                mLocalStorage.putString("deviceToken", deviceToken);
                Log.i("HealthyApplication", "deviceToken=" + deviceToken);
            }

            @Override
            public void onFailure(String s, String s1) {
            }
        });
    }

}
