package com.app.shenhao.data;

import java.io.Serializable;

/**
 * One line of the points ledger: what happened, when, and the points gained or spent.
 */
public class ActivityIntegrallog implements Serializable {
    private String content;
    private String getdate;
    private int integral;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getGetdate() {
        return getdate;
    }

    public void setGetdate(String getdate) {
        this.getdate = getdate;
    }

    public int getIntegral() {
        return integral;
    }

    public void setIntegral(int integral) {
        this.integral = integral;
    }
}
