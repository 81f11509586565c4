/*
 * Keeps one saved invoice header of a user as a serializable record with plain getters and setters
 * and no checks. Invoice has fields of the same names, headertype through phone plus uid and
 * companyid, and a headerId field of its own.
 */
package com.app.shenhao.data;

import java.io.Serializable;

/**
 * A saved invoice header (title, tax number, bank and address) of a user.
 */
public class InvoiceHeader implements Serializable {
    /**
     * id identifies the saved header; like the other int fields it stays 0 when unset.
     */
    private int id;
    private int uid;
    private int companyid;
    /**
     * headertype is free text; this class keeps no list of allowed values.
     */
    private String headertype;
    private String headername;
    /**
     * dutyid, bankname and banknumber are strings, so leading zeros and long numbers keep their
     * exact digits.
     */
    private String dutyid;
    private String bankname;
    private String banknumber;
    private String address;
    private String phone;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public int getCompanyid() {
        return companyid;
    }

    public void setCompanyid(int companyid) {
        this.companyid = companyid;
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
}
