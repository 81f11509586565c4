/*
 * Pairs a salesman's user id with a label string. The id is a boxed Integer, so it stays null
 * until it is set.
 */
package com.app.shenhao.data;


/**
 * A salesman: user id and label (eCode).
 */
public class TbUsers {
    private Integer uid;
    private String eCode;

    public Integer getUid() {
        return uid;
    }

    public void setUid(Integer uid) {
        this.uid = uid;
    }

    public String geteCode() {
        return eCode;
    }

    public void seteCode(String eCode) {
        this.eCode = eCode;
    }
}
