/*
 * Holds one comment: the author's id, name and icon, the name of the user it answers, the text and
 * a time description. Only the author has an id here, so the other user is known by name alone;
 * code that prefixes that name must first check to_user_name for null.
 */
package com.fenlavan.app.healthy.entity;

/**
 * A comment on a post; to_user_name is set on a reply.
 */
public class PostComment {
    private String from_user_id;
    private String from_user_name;
    private String from_user_icon;
    /**
     * Null whenever the data omitted it or the setter never ran.
     */
    private String to_user_name;
    private String content;
    /**
     * The only time field; this class has no raw timestamp to sort comments by.
     */
    private String create_time_desc;

    public String getFrom_user_id() {
        return from_user_id;
    }

    public void setFrom_user_id(String from_user_id) {
        this.from_user_id = from_user_id;
    }

    public String getFrom_user_name() {
        return from_user_name;
    }

    public void setFrom_user_name(String from_user_name) {
        this.from_user_name = from_user_name;
    }

    public String getFrom_user_icon() {
        return from_user_icon;
    }

    public void setFrom_user_icon(String from_user_icon) {
        this.from_user_icon = from_user_icon;
    }

    public String getTo_user_name() {
        return to_user_name;
    }

    public void setTo_user_name(String to_user_name) {
        this.to_user_name = to_user_name;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCreate_time_desc() {
        return create_time_desc;
    }

    public void setCreate_time_desc(String create_time_desc) {
        this.create_time_desc = create_time_desc;
    }
}
