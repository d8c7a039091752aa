/*
 * Pairs a province code with its name, both Strings set and read only through getters and setters.
 */
package com.fenlavan.app.healthy.entity;

/**
 * A province of the address picker.
 */
public class Province {
    /**
     * Code kept as text, so leading zeros stay.
     */
    private String province_code;
    private String province_name;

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
}
