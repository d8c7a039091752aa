package com.fenlavan.app.healthy.entity;

/**
 * A city of the city picker, read from the city list asset as "name;pinyin".
 */
public class CityInfo {
    private String city_name;
    private String pinyin;

    public CityInfo(String city_name, String pinyin) {
        this.city_name = city_name;
        this.pinyin = pinyin;
    }

    public String getCity_name() {
        return city_name;
    }

    public String getPinyin() {
        return pinyin;
    }
}
