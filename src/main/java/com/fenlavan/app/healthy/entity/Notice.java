/*
 * Plain holder for one notice. NoticeRecyclerViewAdapter shows the title, content and create_time,
 * and does not read notice_id; create_time is a String that it displays unchanged.
 */
package com.fenlavan.app.healthy.entity;

/**
 * A notice of the notice list.
 */
public class Notice {
    private String notice_id;
    private String title;
    private String content;
    private String create_time;

    public String getNotice_id() {
        return notice_id;
    }

    public void setNotice_id(String notice_id) {
        this.notice_id = notice_id;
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

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }
}
