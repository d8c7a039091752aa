/*
 * Looks up latitude and longitude for a place name through the Android Geocoder and returns them
 * in a map keyed "latitude" and "longitude".
 */
package com.fenlavan.app.healthy.util;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.util.Log;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class LocationUtil {
    /**
     * 根据一个中文名称来获取地址的经度、纬度
     * @param context anderiod上下文
     * @param location 地址 （例如：上海市、中国）
     */
    public static Map<String, Double> getGeoPointBystr(Context context, String location){
        // Stays empty when location is null, when the lookup throws IOException, or when no
        // address matches, so callers must check for the keys before unboxing.
        Map<String, Double> geoPointMap=new HashMap<>();
        if(location!=null){
            Geocoder gc=new Geocoder(context, Locale.CHINA);
            List<Address> addressesList;
            try {
                // Only the first match is requested, and the call is synchronous, so it may block
                // while the lookup runs.
                addressesList = gc.getFromLocationName(location, 1);
                if(!addressesList.isEmpty()){
                    Address address=addressesList.get(0);
                    double latitude=address.getLatitude();//纬度
                    double longitude=address.getLongitude();//经度
                    geoPointMap.put("latitude", latitude);
                    geoPointMap.put("longitude", longitude);
                    Log.i("LocationUtil", location+"Latitude="+latitude);
                    Log.i("LocationUtil", location+"Longitude="+longitude);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return geoPointMap;
    }
}
