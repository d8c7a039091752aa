/*
 * Plain data holder for one cart line: the cart entry id, the product, SKU and store it belongs
 * to, the store and product names, the icon, the unit price, the quantity in the cart and the
 * stock on hand. There is no logic. quantity and stock_num are separate ints, and nothing here
 * keeps the first within the second.
 */
package com.fenlavan.app.healthy.entity;

/**
 * A line of the shopping cart.
 */
public class ShopCart {
    /**
     * Id of the cart entry itself, kept apart from product_id and sku_id.
     */
    private String cart_id;
    private String product_id;
    private String sku_id;
    private String store_id;
    private String store_name;
    private String product_name;
    private String product_icon;
    /**
     * Unit price as a double; multiplying it by quantity for a line total carries binary rounding.
     */
    private double price;
    private int quantity;
    private int stock_num;

    public String getCart_id() {
        return cart_id;
    }

    public void setCart_id(String cart_id) {
        this.cart_id = cart_id;
    }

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

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public int getQuantity() {
        return quantity;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public int getStock_num() {
        return stock_num;
    }

    public void setStock_num(int stock_num) {
        this.stock_num = stock_num;
    }
}
