/*
 * Plain data holder for one SKU: its id and name, a current price, a second price and the units in
 * stock, read and written only through getters and setters.
 */
package com.fenlavan.app.healthy.entity;

/**
 * The price and stock of one SKU.
 */
public class ProductSku {
    private String sku_id;
    private String sku_name;
    private double price;
    /**
     * A second price kept beside price; the class sets no rule on which of the two is larger.
     */
    private double old_price;
    /**
     * Stock count; the setter stores any int without a check.
     */
    private int stock_num;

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

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public double getOld_price() {
        return old_price;
    }

    public void setOld_price(double old_price) {
        this.old_price = old_price;
    }

    public int getStock_num() {
        return stock_num;
    }

    public void setStock_num(int stock_num) {
        this.stock_num = stock_num;
    }
}
