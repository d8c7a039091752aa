/*
 * Helpers for TextViews: one resolves a color resource id through ContextCompat, and the other
 * runs a 60-second countdown with one-second ticks that disables the view, shows the seconds left,
 * then restores finishStr and re-enables it.
 */
package com.fenlavan.app.healthy.util;

import android.content.Context;
import android.os.CountDownTimer;
import android.support.v4.content.ContextCompat;
import android.widget.TextView;

/**
 * 界面处理工具类
 */
public class ViewUtil {
    //  文字颜色
    public static void setTextColor(Context context, TextView tv, int color){
        tv.setTextColor(ContextCompat.getColor(context, color));
    }

    public static void CountDownTimer(final TextView view, final String finishStr){
        CountDownTimer countDownTimer = new CountDownTimer(60000,1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division truncates, so 59400 ms left shows 59秒.
                view.setText(millisUntilFinished / 1000 + "秒");
                view.setEnabled(false);
            }

            @Override
            public void onFinish() {
                view.setText(finishStr);
                view.setEnabled(true);
            }
        };
        countDownTimer.start();
    }
}
