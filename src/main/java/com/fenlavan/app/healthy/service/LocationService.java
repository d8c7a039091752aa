package com.fenlavan.app.healthy.service;

import android.content.Context;

/**
 * 定位服务
 */
public class LocationService {
    private final Context context;

    public LocationService(Context context) {
        this.context = context;
    }
}
