package com.fenlavan.app.healthy.entity;

/**
 * A day the user signed in; sign_time reads yyyy-MM-dd....
 */
public class SignEntity {
    private String sign_time;

    public String getSign_time() {
        return sign_time;
    }

    public void setSign_time(String sign_time) {
        this.sign_time = sign_time;
    }
}
