/*
 * Thin wrapper over one private SharedPreferences file named healthy. It offers string and int
 * reads with a default, writes committed asynchronously with apply(), and a logout clear.
 */
package com.fenlavan.app.healthy.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 本地存储（SharedPreferences）
 */
public class LocalStorage {
    private final SharedPreferences sp;

    public LocalStorage(Context context) {
        sp = context.getSharedPreferences("healthy", Context.MODE_PRIVATE);
    }

    public String getString(String key, String def) {
        return sp.getString(key, def);
    }

    public void putString(String key, String value) {
        sp.edit().putString(key, value).apply();
    }

    public int getInt(String key, int def) {
        return sp.getInt(key, def);
    }

    public void putInt(String key, int value) {
        sp.edit().putInt(key, value).apply();
    }

    /** 退出登录：清除用户数据；本机的引导标记、推送标识与定位保留 */
    public void clear() {
        SharedPreferences.Editor editor = sp.edit().clear();
        // Reading from sp still sees the old values, because the cleared editor is not applied
        // until the end. A kept key that was never set comes back as an empty string, not as
        // absent.
        for (String key : new String[]{"isGuide", "deviceToken", "bd_city", "bd_latitude", "bd_longitude"}) {
            editor.putString(key, sp.getString(key, ""));
        }
        editor.apply();
    }
}
