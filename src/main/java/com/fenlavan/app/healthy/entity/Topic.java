/*
 * Plain data holder for a community topic: its id, title, body text, icon, pictures and focus
 * flag, each read and written through a getter and setter.
 */
package com.fenlavan.app.healthy.entity;

/**
 * A community topic. image_url holds the picture URLs joined by ';'.
 */
public class Topic {
    private String topic_id;
    private String title;
    private String content;
    private String icon_url;
    /**
     * All picture URLs sit in one String. Splitting on ';' gives the list: "a.jpg;b.jpg" gives two
     * entries, and an empty string gives one empty entry.
     */
    private String image_url;
    /**
     * An int, not a boolean, so it holds whatever int the data sets.
     */
    private int is_focus;

    public String getTopic_id() {
        return topic_id;
    }

    public void setTopic_id(String topic_id) {
        this.topic_id = topic_id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getIcon_url() {
        return icon_url;
    }

    public void setIcon_url(String icon_url) {
        this.icon_url = icon_url;
    }

    public String getImage_url() {
        return image_url;
    }

    public void setImage_url(String image_url) {
        this.image_url = image_url;
    }

    public int getIs_focus() {
        return is_focus;
    }

    public void setIs_focus(int is_focus) {
        this.is_focus = is_focus;
    }
}
