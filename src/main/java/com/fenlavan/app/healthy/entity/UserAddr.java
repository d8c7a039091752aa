/*
 * Holds one delivery address: province, city and county each as a code plus a name, then the
 * street address, contact name and phone, and a default flag. Codes and names are separate fields,
 * and nothing ties one to the other, so changing one leaves the other as it was. Every field is a
 * String or an int, so the whole object serializes with no extra code.
 */
package com.fenlavan.app.healthy.entity;

import java.io.Serializable;

/**
 * A delivery address of the user. Serializable, as it travels in an Intent.
 */
public class UserAddr implements Serializable {
    /**
     * No serialVersionUID is declared, so the runtime derives one from the class shape. Adding or
     * removing a field changes it, and an object serialized before the change then fails to read
     * back.
     */
    private String addr_id;
    private String province_code;
    private String province_name;
    private String city_code;
    private String city_name;
    private String county_code;
    private String county_name;
    private String address;
    private String contacts;
    /**
     * Phone kept as text, so leading zeros and a plus sign stay.
     */
    private String contact_phone;
    /**
     * Default marker as an int rather than a boolean.
     */
    private int is_default;

    public String getAddr_id() {
        return addr_id;
    }

    public void setAddr_id(String addr_id) {
        this.addr_id = addr_id;
    }

    public String getProvince_code() {
        return province_code;
    }

    public void setProvince_code(String province_code) {
        this.province_code = province_code;
    }

    public String getProvince_name() {
        return province_name;
    }

    public void setProvince_name(String province_name) {
        this.province_name = province_name;
    }

    public String getCity_code() {
        return city_code;
    }

    public void setCity_code(String city_code) {
        this.city_code = city_code;
    }

    public String getCity_name() {
        return city_name;
    }

    public void setCity_name(String city_name) {
        this.city_name = city_name;
    }

    public String getCounty_code() {
        return county_code;
    }

    public void setCounty_code(String county_code) {
        this.county_code = county_code;
    }

    public String getCounty_name() {
        return county_name;
    }

    public void setCounty_name(String county_name) {
        this.county_name = county_name;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getContacts() {
        return contacts;
    }

    public void setContacts(String contacts) {
        this.contacts = contacts;
    }

    public String getContact_phone() {
        return contact_phone;
    }

    public void setContact_phone(String contact_phone) {
        this.contact_phone = contact_phone;
    }

    public int getIs_default() {
        return is_default;
    }

    public void setIs_default(int is_default) {
        this.is_default = is_default;
    }
}
