/*
 * Plain data holder: three string fields with matching getters and setters and no checks. Each
 * field reads null until its setter runs, so code using the icon or name must allow for null.
 */
package com.fenlavan.app.healthy.entity;

/**
 * A body part of the acupoint map: its id, name and icon.
 */
public class AcupointClassify {
    private String part_id;
    private String part_name;
    private String part_icon;

    public String getPart_id() {
        return part_id;
    }

    public void setPart_id(String part_id) {
        this.part_id = part_id;
    }

    public String getPart_name() {
        return part_name;
    }

    public void setPart_name(String part_name) {
        this.part_name = part_name;
    }

    public String getPart_icon() {
        return part_icon;
    }

    public void setPart_icon(String part_icon) {
        this.part_icon = part_icon;
    }
}
