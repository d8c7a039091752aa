/*
 * Pairs a code with a display name as plain strings with no checks of any kind; an unset field
 * reads null.
 */
package com.fenlavan.app.healthy.entity;

/**
 * A county of the address picker.
 */
public class County {
    private String county_code;
    private String county_name;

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
}
