/*
 * Plain data holder for one item of a special: its content id, title, picture address, source,
 * link and its own text. Each is a String read and written through a getter and setter. No check
 * is made, so any field can be null.
 */
package com.fenlavan.app.healthy.entity;

/**
 * An item of a special (a themed set of contents).
 */
public class Special {
    private String content_id;
    private String title;
    private String image_url;
    private String source;
    /**
     * A link for the item, kept apart from image_url, which holds its picture address.
     */
    private String url;
    private String special_content;

    public String getContent_id() {
        return content_id;
    }

    public void setContent_id(String content_id) {
        this.content_id = content_id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImage_url() {
        return image_url;
    }

    public void setImage_url(String image_url) {
        this.image_url = image_url;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getSpecial_content() {
        return special_content;
    }

    public void setSpecial_content(String special_content) {
        this.special_content = special_content;
    }
}
