/*
 * Plain data holder for one line of an order: the SKU, its product and SKU names, the icon, the
 * unit price and the quantity bought. It has no logic; each field is read and written only through
 * its getter and setter.
 */
package com.fenlavan.app.healthy.entity;

/**
 * A product line of an order.
 */
public class ProductSale {
    private String sku_id;
    private String product_name;
    private String sku_name;
    private String product_icon;
    /**
     * Unit price as a double, so sums over several lines can pick up binary rounding.
     */
    private double product_price;
    /**
     * Number of units of this SKU in the line; the setter takes any int without a check.
     */
    private int quantity;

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

    public double getProduct_price() {
        return product_price;
    }

    public void setProduct_price(double product_price) {
        this.product_price = product_price;
    }

    public int getQuantity() {
        return quantity;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }
}
