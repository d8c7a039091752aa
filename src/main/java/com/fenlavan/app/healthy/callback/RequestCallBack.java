/*
 * Serves as the base callback for xUtils string requests: it logs each successful response body
 * and turns failures into a long toast using the application context from x.app().
 * TopicRecyclerViewAdapter overrides onSuccess and calls super to keep the log, while onCancelled
 * and onFinished do nothing.
 */
package com.fenlavan.app.healthy.callback;

import android.util.Log;
import android.widget.Toast;

import org.xutils.common.Callback;
import org.xutils.ex.HttpException;
import org.xutils.x;

/**
 * 自定义RequestCallBack
 */
public class RequestCallBack implements Callback.CommonCallback<String>{


    @Override
    public void onSuccess(String result) {
        Log.v("RequestCallBack","返回结果---->"+result);
    }

    @Override
    public void onError(Throwable ex, boolean isOnCallback) {
        // An HttpException shows the "network unavailable" text, and any other failure shows a
        // generic "try again later" text.
        if (ex instanceof HttpException) { // 网络错误
            HttpException httpEx = (HttpException) ex;
            int responseCode = httpEx.getCode();
            String responseMsg = httpEx.getMessage();
            String errorResult = httpEx.getResult();
            Toast.makeText(x.app(), "网络连接不可用", Toast.LENGTH_LONG).show();
        } else { // 其他错误
            ex.printStackTrace();
            Toast.makeText(x.app(), "请求失败，请稍后再试", Toast.LENGTH_LONG).show();
        }
        ex.printStackTrace();
    }

    @Override
    public void onCancelled(Callback.CancelledException cex) {

    }

    @Override
    public void onFinished() {
    }
}
