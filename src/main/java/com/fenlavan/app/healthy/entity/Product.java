/*
 * Holds one SKU row: ids and names, icon, two prices, a sales count and the store name. price and
 * discount_price are separate doubles, and nothing here picks which one to show or checks that the
 * discount is the lower.
 */
package com.fenlavan.app.healthy.entity;

/**
 * A SKU row of the product lists.
 */
public class Product {
    private String sku_id;
    private String product_name;
    private String sku_name;
    private String product_icon;
    /**
     * Both prices read 0.0 when unset, which display code cannot tell apart from a sent zero.
     */
    private double price;
    private double discount_price;
    /**
     * An int count that reads 0 when unset.
     */
    private int sale_num;
    private String store_name;

    public String getSku_id() {
        return sku_id;
    }

    public void setSku_id(String sku_id) {
        this.sku_id = sku_id;
    }

    public String getProduct_name() {
        return product_name;
    }

    public void setProduct_name(String product_name) {
        this.product_name = product_name;
    }

    public String getSku_name() {
        return sku_name;
    }

    public void setSku_name(String sku_name) {
        this.sku_name = sku_name;
    }

    public String getProduct_icon() {
        return product_icon;
    }

    public void setProduct_icon(String product_icon) {
        this.product_icon = product_icon;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public double getDiscount_price() {
        return discount_price;
    }

    public void setDiscount_price(double discount_price) {
        this.discount_price = discount_price;
    }

    public int getSale_num() {
        return sale_num;
    }

    public void setSale_num(int sale_num) {
        this.sale_num = sale_num;
    }

    public String getStore_name() {
        return store_name;
    }

    public void setStore_name(String store_name) {
        this.store_name = store_name;
    }
}
