/*
 * Holds a sign record's time and two public flags, both false by default.
 */
package com.fenlavan.app.healthy.entity;

public class SignDayEntity {
    private String sign_id;
    private String sign_time;
    public boolean Sign = false;
    public boolean CurrentDay = false;

    public String getDay() {
        return sign_time;
    }

    public void setDay(String sign_time) {
        this.sign_time = sign_time;
    }
}
