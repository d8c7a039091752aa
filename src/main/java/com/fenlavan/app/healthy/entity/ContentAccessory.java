package com.fenlavan.app.healthy.entity;

/**
 * The media file of a video or audio content.
 */
public class ContentAccessory {
    private String accessory_url;

    public String getAccessory_url() {
        return accessory_url;
    }

    public void setAccessory_url(String accessory_url) {
        this.accessory_url = accessory_url;
    }
}
