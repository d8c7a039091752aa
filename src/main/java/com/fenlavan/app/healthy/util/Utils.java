/*
 * Small static helpers: empty-string checks, screen width in pixels, pixel to dp conversion and
 * the device's ANDROID_ID.
 */
package com.fenlavan.app.healthy.util;

import android.app.Activity;
import android.content.Context;
import android.provider.Settings;
import android.util.DisplayMetrics;

/**
 * 通用工具
 */
public class Utils {

    public static boolean isNull(String str) {
        return str == null || str.length() == 0;
    }

    /**
     * 全部不为空时返回true
     */
    public static boolean checkNull(String[] strs) {
        // Stops at the first null or empty entry; an empty array returns true.
        for (String str : strs) {
            if (isNull(str)) {
                return false;
            }
        }
        return true;
    }

    public static int getWidthPixels(Activity activity) {
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm.widthPixels;
    }

    public static int px2dp(Context context, int px) {
        // Adding 0.5 before the cast rounds to the nearest value. For example, 50 px at density 3
        // is 16.67, and 17.17 truncates to 17.
        return (int) (px / context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static String getDeviceId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
