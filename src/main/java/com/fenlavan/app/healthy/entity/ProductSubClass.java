/*
 * Holds one subclass entry: id, name, description and icon strings, a class_id string, and an
 * integer seq_no. Each field has a getter and setter that pass values through unchanged.
 */
package com.fenlavan.app.healthy.entity;

public class ProductSubClass {
    private String subclass_id;
    private String subclass_name;
    private String subclass_desc;
    private String subclass_icon;
    /**
     * Stored as given; nothing here checks that it matches an existing class.
     */
    private String class_id;
    /**
     * Reads 0 when never set; nothing in this class sorts by it or checks it for duplicates across
     * entries.
     */
    private int seq_no;

    public String getSubclass_id() {
        return subclass_id;
    }

    public void setSubclass_id(String subclass_id) {
        this.subclass_id = subclass_id;
    }

    public String getSubclass_name() {
        return subclass_name;
    }

    public void setSubclass_name(String subclass_name) {
        this.subclass_name = subclass_name;
    }

    public String getSubclass_desc() {
        return subclass_desc;
    }

    public void setSubclass_desc(String subclass_desc) {
        this.subclass_desc = subclass_desc;
    }

    public String getSubclass_icon() {
        return subclass_icon;
    }

    public void setSubclass_icon(String subclass_icon) {
        this.subclass_icon = subclass_icon;
    }

    public String getClass_id() {
        return class_id;
    }

    public void setClass_id(String class_id) {
        this.class_id = class_id;
    }

    public int getSeq_no() {
        return seq_no;
    }

    public void setSeq_no(int seq_no) {
        this.seq_no = seq_no;
    }
}
