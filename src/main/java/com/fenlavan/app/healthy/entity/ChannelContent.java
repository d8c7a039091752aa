/*
 * Maps one row of the ChannelContent table to an object through xUtils annotations, each field
 * tied to the column named in its @Column. Strings start as empty text, content_type as 0 and
 * release_time as null, so a freshly built object holds those values until they are set.
 * getChannelContent uses only the id field to read the stored row back through a DbManager.
 */
package com.fenlavan.app.healthy.entity;

import java.util.Date;

import org.xutils.DbManager;
import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;
import org.xutils.ex.DbException;

/**
 * Channel content info table
 */

@Table(name = "ChannelContent")
public class ChannelContent {
    /**
     * The primary key column; getChannelContent looks rows up by this value alone, so it must be
     * set before that call.
     */
    @Column(name = "id", isId = true)
    private String id = "";

    @Column(name = "title")
    private String title = "";

    @Column(name = "image_url")
    private String image_url = "";

    @Column(name = "section_id")
    private String section_id = "";

    @Column(name = "content_type")
    private int content_type;

    @Column(name = "content_param")
    private String content_param = "";

    @Column(name = "content_url")
    private String content_url = "";

    @Column(name = "release_time")
    private Date release_time;

    @Column(name = "notes")
    private String notes = "";

    /**
     * Returns a separate object read from the database for the row whose key equals id. The other
     * fields of this instance play no part in the lookup, and a DbException from the DbManager
     * passes straight to the caller.
     */
    public ChannelContent getChannelContent(DbManager db) throws DbException {
        return db.findById(ChannelContent.class, id);
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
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

    public String getSection_id() {
        return section_id;
    }

    public void setSection_id(String section_id) {
        this.section_id = section_id;
    }

    public int getContent_type() {
        return content_type;
    }

    public void setContent_type(int content_type) {
        this.content_type = content_type;
    }

    public String getContent_param() {
        return content_param;
    }

    public void setContent_param(String content_param) {
        this.content_param = content_param;
    }

    public String getContent_url() {
        return content_url;
    }

    public void setContent_url(String content_url) {
        this.content_url = content_url;
    }

    public Date getRelease_time() {
        return release_time;
    }

    public void setRelease_time(Date release_time) {
        this.release_time = release_time;
    }

    public String getNotes() {
        return notes;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }
}
