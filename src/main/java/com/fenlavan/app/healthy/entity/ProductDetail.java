/*
 * Holds one product's detail with the chosen SKU: product and SKU ids and names, store id, name
 * and phone, icon, pictures, a page URL, a price and a list of attributes. To get the picture
 * URLs, split product_images on ';', so "x.jpg;y.jpg" yields two entries. Every String field reads
 * null until set.
 */
package com.fenlavan.app.healthy.entity;

import java.util.List;

/**
 * A product with the chosen SKU. product_images holds the picture URLs joined by ';'.
 */
public class ProductDetail {
    private String product_id;
    private String sku_id;
    private String sku_name;
    private String store_id;
    private String store_name;
    /**
     * A plain string with no format check here.
     */
    private String store_phone;
    private String product_name;
    private String product_icon;
    private String product_images;
    /**
     * Stored apart from product_icon and product_images; nothing in this class links the three.
     */
    private String product_url;
    /**
     * Unlike Product, there is only one price here, and it reads 0.0 when unset.
     */
    private double price;
    /**
     * Null until set, and the getter returns the stored list itself, so a caller that edits it
     * changes this object.
     */
    private List<ProductAttrInfo> product_attrs;

    public String getProduct_id() {
        return product_id;
    }

    public void setProduct_id(String product_id) {
        this.product_id = product_id;
    }

    public String getSku_id() {
        return sku_id;
    }

    public void setSku_id(String sku_id) {
        this.sku_id = sku_id;
    }

    public String getSku_name() {
        return sku_name;
    }

    public void setSku_name(String sku_name) {
        this.sku_name = sku_name;
    }

    public String getStore_id() {
        return store_id;
    }

    public void setStore_id(String store_id) {
        this.store_id = store_id;
    }

    public String getStore_name() {
        return store_name;
    }

    public void setStore_name(String store_name) {
        this.store_name = store_name;
    }

    public String getStore_phone() {
        return store_phone;
    }

    public void setStore_phone(String store_phone) {
        this.store_phone = store_phone;
    }

    public String getProduct_name() {
        return product_name;
    }

    public void setProduct_name(String product_name) {
        this.product_name = product_name;
    }

    public String getProduct_icon() {
        return product_icon;
    }

    public void setProduct_icon(String product_icon) {
        this.product_icon = product_icon;
    }

    public String getProduct_images() {
        return product_images;
    }

    public void setProduct_images(String product_images) {
        this.product_images = product_images;
    }

    public String getProduct_url() {
        return product_url;
    }

    public void setProduct_url(String product_url) {
        this.product_url = product_url;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public List<ProductAttrInfo> getProduct_attrs() {
        return product_attrs;
    }

    public void setProduct_attrs(List<ProductAttrInfo> product_attrs) {
        this.product_attrs = product_attrs;
    }
}
