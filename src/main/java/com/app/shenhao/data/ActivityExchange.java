/*
 * Plain serializable bean that pairs the two product lists of one add-on activity. It holds no
 * logic, so it neither checks nor matches the main products against the exchange products.
 */
package com.app.shenhao.data;

import java.io.Serializable;
import java.util.List;

/**
 * An add-on (换购) activity: buying a main product allows the exchange products at their price.
 */
public class ActivityExchange implements Serializable {
    private int id;
    private String activityname;
    /**
     * Products whose purchase opens the exchange.
     */
    private List<ProductInfoBean> mainProductList;
    /**
     * Products offered in exchange; each one carries its own ProductInfoBean data, price included.
     */
    private List<ProductInfoBean> exchangeProductList;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getActivityname() {
        return activityname;
    }

    public void setActivityname(String activityname) {
        this.activityname = activityname;
    }

    public List<ProductInfoBean> getMainProductList() {
        return mainProductList;
    }

    public void setMainProductList(List<ProductInfoBean> mainProductList) {
        this.mainProductList = mainProductList;
    }

    public List<ProductInfoBean> getExchangeProductList() {
        return exchangeProductList;
    }

    public void setExchangeProductList(List<ProductInfoBean> exchangeProductList) {
        this.exchangeProductList = exchangeProductList;
    }
}
