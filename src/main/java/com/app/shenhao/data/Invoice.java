/*
 * Carries one invoice as a serializable record that can travel whole between screens. The header
 * fields are held here apart from InvoiceHeader, so later edits to a saved header do not reach an
 * invoice already filled from it. Custom writeObject and readObject append the transient order
 * after the default fields, and both must keep that same order of steps or reading fails. All
 * other members are plain getters and setters with no checks.
 */
package com.app.shenhao.data;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * An invoice request or issued invoice of one order: the header's data copied in, the amount,
 * and path, the comma-separated PDF names under invoice/. zidingyiPrice (client) marks
 * per-item prices chosen by the user.
 */
public class Invoice implements Serializable {
    /**
     * Unset int fields stay 0, so a 0 here cannot be told apart from a missing id.
     */
    private int oid;
    private String ordercode;
    private int uid;
    private String username;
    private int companyid;
    private int headerId;
    private String headertype;
    private String headername;
    private String dutyid;
    private String bankname;
    private String banknumber;
    private String address;
    private String phone;
    /**
     * invoicetotal is a float, so sums built from it carry float rounding; invoicingdate is kept
     * as text and never parsed here.
     */
    private float invoicetotal;
    private String invoicingdate;
    /**
     * path stays one string with several names in it; callers must split it on commas themselves.
     */
    private String path;
    /**
     * The invoice's order. It links back (order.invoice), so the field is transient to keep it
     * out of Gson's output when orders are sent; writeObject/readObject still carry it through
     * intents.
     */
    private transient UserOrderInfoBean order;
    /**
     * Unlike order, zidingyiPrice is an ordinary field, so defaultWriteObject carries it with the
     * rest.
     */
    private boolean zidingyiPrice;

    private void writeObject(ObjectOutputStream out) throws IOException {
        // defaultWriteObject must come first: it writes every non-transient field, and readObject
        // reads them back in the same order before the order object.
        out.defaultWriteObject();
        // Written by hand because default serialization skips transient fields; a null order goes
        // out as null, and the order's link back to this invoice is kept as a shared reference by
        // the stream, so the cycle does not loop.
        out.writeObject(order);
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        // The cast expects what writeObject wrote, a UserOrderInfoBean or null; a stream of
        // another layout throws ClassCastException here.
        order = (UserOrderInfoBean) in.readObject();
    }

    public int getOid() {
        return oid;
    }

    public void setOid(int oid) {
        this.oid = oid;
    }

    public String getOrdercode() {
        return ordercode;
    }

    public void setOrdercode(String ordercode) {
        this.ordercode = ordercode;
    }

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public int getCompanyid() {
        return companyid;
    }

    public void setCompanyid(int companyid) {
        this.companyid = companyid;
    }

    public int getHeaderId() {
        return headerId;
    }

    public void setHeaderId(int headerId) {
        this.headerId = headerId;
    }

    public String getHeadertype() {
        return headertype;
    }

    public void setHeadertype(String headertype) {
        this.headertype = headertype;
    }

    public String getHeadername() {
        return headername;
    }

    public void setHeadername(String headername) {
        this.headername = headername;
    }

    public String getDutyid() {
        return dutyid;
    }

    public void setDutyid(String dutyid) {
        this.dutyid = dutyid;
    }

    public String getBankname() {
        return bankname;
    }

    public void setBankname(String bankname) {
        this.bankname = bankname;
    }

    public String getBanknumber() {
        return banknumber;
    }

    public void setBanknumber(String banknumber) {
        this.banknumber = banknumber;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public float getInvoicetotal() {
        return invoicetotal;
    }

    public void setInvoicetotal(float invoicetotal) {
        this.invoicetotal = invoicetotal;
    }

    public String getInvoicingdate() {
        return invoicingdate;
    }

    public void setInvoicingdate(String invoicingdate) {
        this.invoicingdate = invoicingdate;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public UserOrderInfoBean getOrder() {
        return order;
    }

    /**
     * Stores the reference as given; it does not set the order's own invoice in turn.
     */
    public void setOrder(UserOrderInfoBean order) {
        this.order = order;
    }

    public boolean isZidingyiPrice() {
        return zidingyiPrice;
    }

    public void setZidingyiPrice(boolean zidingyiPrice) {
        this.zidingyiPrice = zidingyiPrice;
    }
}
