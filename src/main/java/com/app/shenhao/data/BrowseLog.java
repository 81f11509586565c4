/*
 * Plain serializable bean that wraps one viewed product with a client-side chose flag, which is
 * false on a new instance and changes only through setChose.
 */
package com.app.shenhao.data;

import java.io.Serializable;

/**
 * A viewed product; chose is client state.
 */
public class BrowseLog implements Serializable {
    private int id;
    private ProductInfoBean product;
    private boolean chose;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public ProductInfoBean getProduct() {
        return product;
    }

    public void setProduct(ProductInfoBean product) {
        this.product = product;
    }

    public boolean isChose() {
        return chose;
    }

    public void setChose(boolean chose) {
        this.chose = chose;
    }
}
