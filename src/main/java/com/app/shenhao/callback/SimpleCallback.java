package com.app.shenhao.callback;

/**
 * A result with a text payload. The methods do nothing by default, so a caller overrides only
 * the outcomes it cares about (and may still call super).
 */
public class SimpleCallback {
    public void succcess(String data) {
    }

    public void failed(String msg) {
    }
}
