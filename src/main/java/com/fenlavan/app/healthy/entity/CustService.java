/*
 * Holds a service record's id, phone number and area as plain strings; every field stays null
 * until its setter runs and is returned as stored.
 */
package com.fenlavan.app.healthy.entity;

public class CustService {
    private String id;
    private String service_tel;
    private String belong_area;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getService_tel() {
        return service_tel;
    }

    public void setService_tel(String service_tel) {
        this.service_tel = service_tel;
    }

    public String getBelong_area() {
        return belong_area;
    }

    public void setBelong_area(String belong_area) {
        this.belong_area = belong_area;
    }
}
