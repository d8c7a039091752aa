/*
 * Describes one product attribute: its id, name, image and alias strings, integer type and flag
 * fields, and the list of AttrValInfo values it can take. Accessors store and return each field
 * unchanged, with no checks.
 */
package com.fenlavan.app.healthy.entity;

import java.io.Serializable;
import java.util.List;

/**
 * Serializing an instance also serializes attr_vals, so the list's own class must be serializable
 * too; AttrValInfo already is.
 */
public class ProductAttrInfo implements Serializable{
    private String attr_id;
    private String attr_name;
    private String attr_image;
    private String attr_alias;
    /**
     * Kept as an int rather than a boolean, like is_sale; nothing here gives meaning to its
     * values, and it reads 0 until set.
     */
    private int is_required;
    private int attr_type;
    private List<AttrValInfo> attr_vals;
    private int is_sale;

    public String getAttr_id() {
        return attr_id;
    }

    public void setAttr_id(String attr_id) {
        this.attr_id = attr_id;
    }

    public String getAttr_name() {
        return attr_name;
    }

    public void setAttr_name(String attr_name) {
        this.attr_name = attr_name;
    }

    public String getAttr_alias() {
        return attr_alias;
    }

    public void setAttr_alias(String attr_alias) {
        this.attr_alias = attr_alias;
    }

    public int getIs_required() {
        return is_required;
    }

    public void setIs_required(int is_required) {
        this.is_required = is_required;
    }

    public int getAttr_type() {
        return attr_type;
    }

    public void setAttr_type(int attr_type) {
        this.attr_type = attr_type;
    }

    public List<AttrValInfo> getAttr_vals() {
        return attr_vals;
    }

    public void setAttr_vals(List<AttrValInfo> attr_vals) {
        this.attr_vals = attr_vals;
    }

    public int getIs_sale() {
        return is_sale;
    }

    public void setIs_sale(int is_sale) {
        this.is_sale = is_sale;
    }

    public String getAttr_image() {
        return attr_image;
    }

    public void setAttr_image(String attr_image) {
        this.attr_image = attr_image;
    }
}
