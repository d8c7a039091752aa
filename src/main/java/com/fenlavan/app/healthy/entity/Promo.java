/*
 * Plain data holder for one store promotion. It holds the promotion's id, name, icon and type, the
 * store and admin names, two user counts, where and when it runs, a sale flag and one SKU id.
 * Every field is private and reached only through a matching getter and setter, and no method
 * checks, derives or links any value.
 */
package com.fenlavan.app.healthy.entity;

import java.util.Date;

/**
 * A promo (event or offer) of a store.
 */
public class Promo {
    private String promo_id;
    private String promo_name;
    private String promo_icon;
    private String type_name;
    private String store_name;
    /**
     * Phone number kept as text, so leading zeros and a plus sign survive.
     */
    private String store_phone;
    private String admin_name;
    private int sign_users;
    private int user_num;
    private String user_type_value;
    private String address;
    private String notes;
    /**
     * Start as a java.util.Date. The setter stores the reference it is given, so a later change to
     * that Date object also changes this field.
     */
    private Date begin_time;
    /**
     * End time; nothing here keeps it after begin_time.
     */
    private Date end_time;
    /**
     * An int rather than a boolean, so whatever int the data sets is held as is.
     */
    private int is_sale;
    /**
     * One SKU id as a String; the class holds no ProductSku object for it.
     */
    private String sku_id;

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

    public String getPromo_icon() {
        return promo_icon;
    }

    public void setPromo_icon(String promo_icon) {
        this.promo_icon = promo_icon;
    }

    public String getType_name() {
        return type_name;
    }

    public void setType_name(String type_name) {
        this.type_name = type_name;
    }

    public String getStore_name() {
        return store_name;
    }

    public void setStore_name(String store_name) {
        this.store_name = store_name;
    }

    public String getStore_phone() {
        return store_phone;
    }

    public void setStore_phone(String store_phone) {
        this.store_phone = store_phone;
    }

    public String getAdmin_name() {
        return admin_name;
    }

    public void setAdmin_name(String admin_name) {
        this.admin_name = admin_name;
    }

    public int getSign_users() {
        return sign_users;
    }

    public void setSign_users(int sign_users) {
        this.sign_users = sign_users;
    }

    public int getUser_num() {
        return user_num;
    }

    public void setUser_num(int user_num) {
        this.user_num = user_num;
    }

    public String getUser_type_value() {
        return user_type_value;
    }

    public void setUser_type_value(String user_type_value) {
        this.user_type_value = user_type_value;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getNotes() {
        return notes;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public Date getBegin_time() {
        return begin_time;
    }

    public void setBegin_time(Date begin_time) {
        this.begin_time = begin_time;
    }

    public Date getEnd_time() {
        return end_time;
    }

    public void setEnd_time(Date end_time) {
        this.end_time = end_time;
    }

    public int getIs_sale() {
        return is_sale;
    }

    public void setIs_sale(int is_sale) {
        this.is_sale = is_sale;
    }

    public String getSku_id() {
        return sku_id;
    }

    public void setSku_id(String sku_id) {
        this.sku_id = sku_id;
    }
}
