/*
 * Holds two notice texts of a store as a serializable record with plain getters and setters;
 * either may be null when unset.
 */
package com.app.shenhao.data;

import java.io.Serializable;

/**
 * The home notices of a store.
 */
public class Notice implements Serializable {
    private String notice1;
    private String notice2;

    public String getNotice1() {
        return notice1;
    }

    public void setNotice1(String notice1) {
        this.notice1 = notice1;
    }

    public String getNotice2() {
        return notice2;
    }

    public void setNotice2(String notice2) {
        this.notice2 = notice2;
    }
}
