package com.app.shenhao.data;


/**
 * A popup the home page may show: its picture, and what it opens (popupType coupon, product,
 * yaoqing or activity, with the linked id or product).
 */
public class HomePopup {
    private String popupName;
    private String popupType;
    private int popupLinkId;
    private String imageUrl;
    private ProductInfoBean product;

    public String getPopupName() {
        return popupName;
    }

    public void setPopupName(String popupName) {
        this.popupName = popupName;
    }

    public String getPopupType() {
        return popupType;
    }

    public void setPopupType(String popupType) {
        this.popupType = popupType;
    }

    public int getPopupLinkId() {
        return popupLinkId;
    }

    public void setPopupLinkId(int popupLinkId) {
        this.popupLinkId = popupLinkId;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public ProductInfoBean getProduct() {
        return product;
    }

    public void setProduct(ProductInfoBean product) {
        this.product = product;
    }
}
