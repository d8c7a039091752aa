/*
 * Plain holder for one content item, with getters and setters and no logic. is_special and
 * contentType are ints that read 0 when never set, so a 0 read back can't be told apart from a
 * value that was never sent.
 */
package com.fenlavan.app.healthy.entity;

/**
 * An article, video or audio item of a content list. contentType is only sent by the search service.
 */
public class Content {
    private String content_id;
    private String class_id;
    private String title;
    private String digest;
    private String image_url;
    private String url;
    private String source;
    /**
     * Int flag rather than boolean; this class gives no meaning to its values, so that rule lives
     * with the code that reads it.
     */
    private int is_special;
    /**
     * Like every String field here, stays null unless set.
     */
    private String special_id;
    /**
     * Items built from data without this field read 0 here.
     */
    private int contentType;

    public String getContent_id() {
        return content_id;
    }

    public void setContent_id(String content_id) {
        this.content_id = content_id;
    }

    public String getClass_id() {
        return class_id;
    }

    public void setClass_id(String class_id) {
        this.class_id = class_id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDigest() {
        return digest;
    }

    public void setDigest(String digest) {
        this.digest = digest;
    }

    public String getImage_url() {
        return image_url;
    }

    public void setImage_url(String image_url) {
        this.image_url = image_url;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public int getIs_special() {
        return is_special;
    }

    public void setIs_special(int is_special) {
        this.is_special = is_special;
    }

    public String getSpecial_id() {
        return special_id;
    }

    public void setSpecial_id(String special_id) {
        this.special_id = special_id;
    }

    public int getContentType() {
        return contentType;
    }

    public void setContentType(int contentType) {
        this.contentType = contentType;
    }
}
