/*
 * Plain serializable bean for one discount rule. Nothing here parses enddate, so code that runs
 * the countdown must parse the text itself and handle a null or malformed value.
 */
package com.app.shenhao.data;

import java.io.Serializable;
import java.util.List;

/**
 * A discount rule (限时特价): its text, its end (yyyy-MM-dd HH:mm:ss, the countdown) and its products.
 */
public class ActivityDiscount implements Serializable {
    private int id;
    private String activitycontent;
    private String enddate;
    /**
     * Null until set when the server sends no products.
     */
    private List<ProductInfoBean> productList;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getActivitycontent() {
        return activitycontent;
    }

    public void setActivitycontent(String activitycontent) {
        this.activitycontent = activitycontent;
    }

    public String getEnddate() {
        return enddate;
    }

    public void setEnddate(String enddate) {
        this.enddate = enddate;
    }

    public List<ProductInfoBean> getProductList() {
        return productList;
    }

    public void setProductList(List<ProductInfoBean> productList) {
        this.productList = productList;
    }
}
