/*
 * Records one promo sign-up: the promo's id and name, when it was applied for, and two int codes
 * for status and channel. Unlike the string times of the other entities, apply_time is a
 * java.util.Date.
 */
package com.fenlavan.app.healthy.entity;

import java.util.Date;

/**
 * A promo sign-up of the user.
 */
public class MyPromo {
    private String promo_id;
    private String promo_name;
    /**
     * Date is mutable, and the getter returns this stored instance itself, so a caller that
     * changes it also changes this object.
     */
    private Date apply_time;
    /**
     * apply_status and apply_channel read 0 when unset; this class gives no meaning to their
     * values.
     */
    private int apply_status;
    private int apply_channel;

    public String getPromo_id() {
        return promo_id;
    }

    public void setPromo_id(String promo_id) {
        this.promo_id = promo_id;
    }

    public String getPromo_name() {
        return promo_name;
    }

    public void setPromo_name(String promo_name) {
        this.promo_name = promo_name;
    }

    public Date getApply_time() {
        return apply_time;
    }

    public void setApply_time(Date apply_time) {
        this.apply_time = apply_time;
    }

    public int getApply_status() {
        return apply_status;
    }

    public void setApply_status(int apply_status) {
        this.apply_status = apply_status;
    }

    public int getApply_channel() {
        return apply_channel;
    }

    public void setApply_channel(int apply_channel) {
        this.apply_channel = apply_channel;
    }
}
