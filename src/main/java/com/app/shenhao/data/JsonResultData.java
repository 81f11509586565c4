package com.app.shenhao.data;


/**
 * The envelope of every server answer: state 1 is success, data is the payload as JSON text
 * (callers parse it again), errmsg the reason shown on failure.
 */
public class JsonResultData {
    private int state;
    private String data;
    private String errmsg;

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getErrmsg() {
        return errmsg;
    }

    public void setErrmsg(String errmsg) {
        this.errmsg = errmsg;
    }
}
