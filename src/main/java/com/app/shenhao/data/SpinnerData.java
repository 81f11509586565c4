/*
 * Pairs a spinner type label with the list of strings it holds; both are stored and returned as
 * given.
 */
package com.app.shenhao.data;

import java.util.List;

public class SpinnerData {

    private String spinnerType;
    private List<String> spinnerContent;

    public String getSpinnerType() {
        return spinnerType;
    }

    public void setSpinnerType(String spinnerType) {
        this.spinnerType = spinnerType;
    }

    public List<String> getSpinnerContent() {
        return spinnerContent;
    }

    public void setSpinnerContent(List<String> spinnerContent) {
        this.spinnerContent = spinnerContent;
    }
}
