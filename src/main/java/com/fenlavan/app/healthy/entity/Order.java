/*
 * Holds one order's header fields together with its product lines. The total is a double, and
 * status, pay_type, pay_status and send_type are int codes whose values this class does not
 * define; each reads 0 when unset. productList holds ProductSale entries, and the getter returns
 * the stored list, so a caller that edits it edits the order.
 */
package com.fenlavan.app.healthy.entity;

import java.util.List;

/**
 * An order with its products.
 */
public class Order {
    private String order_id;
    private String order_no;
    private String store_id;
    private String store_name;
    /**
     * Being a double, sums can carry binary rounding (0.1 + 0.2 gives 0.30000000000000004), so any
     * code that shows amounts should round them.
     */
    private double amount;
    /**
     * status, pay_type, pay_status and send_type read 0 when never set, which is indistinguishable
     * from a sent 0.
     */
    private int status;
    private int pay_type;
    private int pay_status;
    private int send_type;
    private String notes;
    /**
     * contacts, contact_phone and address are free-form strings with no format checks here.
     */
    private String contacts;
    private String contact_phone;
    private String address;
    /**
     * Null until setProductList runs, so code that loops over products must check for null.
     */
    private List<ProductSale> productList;

    public String getOrder_id() {
        return order_id;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    public String getOrder_no() {
        return order_no;
    }

    public void setOrder_no(String order_no) {
        this.order_no = order_no;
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

    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getPay_type() {
        return pay_type;
    }

    public void setPay_type(int pay_type) {
        this.pay_type = pay_type;
    }

    public int getPay_status() {
        return pay_status;
    }

    public void setPay_status(int pay_status) {
        this.pay_status = pay_status;
    }

    public int getSend_type() {
        return send_type;
    }

    public void setSend_type(int send_type) {
        this.send_type = send_type;
    }

    public String getNotes() {
        return notes;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public String getContacts() {
        return contacts;
    }

    public void setContacts(String contacts) {
        this.contacts = contacts;
    }

    public String getContact_phone() {
        return contact_phone;
    }

    public void setContact_phone(String contact_phone) {
        this.contact_phone = contact_phone;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public List<ProductSale> getProductList() {
        return productList;
    }

    public void setProductList(List<ProductSale> productList) {
        this.productList = productList;
    }
}
