/*
 * Holds one community post: author name and icon, title and text, pictures, two time fields, three
 * counters and two flags for the current state. To get the separate picture URLs, split image_url
 * on ';': "a.jpg;b.jpg" gives two entries, and String.split drops a trailing empty part, so
 * "a.jpg;b.jpg;" also gives two.
 */
package com.fenlavan.app.healthy.entity;

/**
 * A community post. image_url holds the picture URLs joined by ';'.
 */
public class Post {
    private String post_id;
    private String user_name;
    private String user_icon;
    private String title;
    private String content;
    private String image_url;
    /**
     * create_time and create_time_desc are separate strings kept side by side; nothing here
     * derives one from the other.
     */
    private String create_time;
    private String create_time_desc;
    /**
     * praise_num, comment_num and collect_num are plain ints with no bounds, so their setters
     * accept any value, negative ones included, and each reads 0 when unset.
     */
    private int praise_num;
    private int comment_num;
    private int collect_num;
    /**
     * is_praise and is_collect are int flags rather than booleans, and each reads 0 when never
     * set.
     */
    private int is_praise;
    private int is_collect;

    public String getPost_id() {
        return post_id;
    }

    public void setPost_id(String post_id) {
        this.post_id = post_id;
    }

    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public String getUser_icon() {
        return user_icon;
    }

    public void setUser_icon(String user_icon) {
        this.user_icon = user_icon;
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

    public String getImage_url() {
        return image_url;
    }

    public void setImage_url(String image_url) {
        this.image_url = image_url;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public String getCreate_time_desc() {
        return create_time_desc;
    }

    public void setCreate_time_desc(String create_time_desc) {
        this.create_time_desc = create_time_desc;
    }

    public int getPraise_num() {
        return praise_num;
    }

    public void setPraise_num(int praise_num) {
        this.praise_num = praise_num;
    }

    public int getComment_num() {
        return comment_num;
    }

    public void setComment_num(int comment_num) {
        this.comment_num = comment_num;
    }

    public int getCollect_num() {
        return collect_num;
    }

    public void setCollect_num(int collect_num) {
        this.collect_num = collect_num;
    }

    public int getIs_praise() {
        return is_praise;
    }

    public void setIs_praise(int is_praise) {
        this.is_praise = is_praise;
    }

    public int getIs_collect() {
        return is_collect;
    }

    public void setIs_collect(int is_collect) {
        this.is_collect = is_collect;
    }
}
