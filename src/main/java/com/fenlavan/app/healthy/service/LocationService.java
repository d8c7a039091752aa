/*
 * Gets a single position fix from the platform LocationManager, stores it, and then resolves a
 * city name. start() must run after location permission is granted. It registers a listener that
 * stops updates on the first fix and hands it to onLocation, which saves latitude and longitude at
 * once. onLocation then runs the Geocoder lookup on an xUtils background task. Success and failure
 * both end in onSuccess, which sends the broadcast, with an empty city when none was found.
 */
package com.fenlavan.app.healthy.service;

import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import com.fenlavan.app.healthy.util.LocalStorage;

import org.xutils.common.task.AbsTask;
import org.xutils.x;

import java.util.List;
import java.util.Locale;

/**
 * 定位服务
 * 从系统定位取一次位置，转为城市，存入 bd_city/bd_latitude/bd_longitude，并发送 "locationAction" 广播（bd_city）
 */
public class LocationService {
    private final Context context;
    private final Geocoder geocoder;

    public LocationService(Context context) {
        this.context = context;
        // Locale.CHINA asks for Chinese place names, and that is why the later step trims a
        // trailing 市.
        geocoder = new Geocoder(context, Locale.CHINA);
    }

    /** 开始定位（需已获得定位权限） */
    public void start() {
        final LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // The network provider is chosen when enabled; otherwise GPS is requested without checking
        // whether it is on.
        String provider = lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
                ? LocationManager.NETWORK_PROVIDER : LocationManager.GPS_PROVIDER;
        // A minimum time and distance of zero deliver the first available fix. The main looper
        // runs the callback on the UI thread.
        lm.requestLocationUpdates(provider, 0, 0, new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                // Removing the listener first stops further updates, so start() leads to one
                // lookup and not a stream of them.
                lm.removeUpdates(this);
                onLocation(location.getLatitude(), location.getLongitude());
            }

            @Override
            public void onStatusChanged(String provider, int status, Bundle extras) {
            }

            @Override
            public void onProviderEnabled(String provider) {
            }

            @Override
            public void onProviderDisabled(String provider) {
            }
        }, Looper.getMainLooper());
    }

    private void onLocation(final double latitude, final double longitude) {
        final LocalStorage localStorage = new LocalStorage(context);
        localStorage.putString("bd_latitude", String.valueOf(latitude));
        localStorage.putString("bd_longitude", String.valueOf(longitude));
        // 反查城市名需联网，放在后台执行
        x.task().start(new AbsTask<String>() {
            @Override
            protected String doBackground() throws Throwable {
                List<Address> list = geocoder.getFromLocation(latitude, longitude, 1);
                // A null list, an empty list and a null locality all become "", so the result is
                // never null.
                String city = list == null || list.isEmpty() || list.get(0).getLocality() == null ? "" : list.get(0).getLocality();
                // 与城市列表一致：去掉"市"
                return city.endsWith("市") ? city.substring(0, city.length() - 1) : city;
            }

            @Override
            protected void onSuccess(String city) {
                // An empty city leaves the stored bd_city as it was, but the broadcast still goes
                // out carrying the empty value.
                if (!city.isEmpty()) {
                    localStorage.putString("bd_city", city);
                }
                Intent intent = new Intent("locationAction");
                intent.putExtra("bd_city", city);
                context.sendBroadcast(intent);
            }

            @Override
            protected void onError(Throwable ex, boolean isCallbackError) {
                // A lookup failure counts as an empty city, so listeners still get their
                // broadcast.
                onSuccess("");
            }
        });
    }
}
