/*
 * Carries one buyer review: its text, three separate integer scores for product, logistics and
 * service, the reviewer and product objects, and the raw picture field. Every member is a plain
 * getter or setter except reviewPicList, which turns the comma-separated picture string into a
 * list of names ready for display.
 */
package com.app.shenhao.data;

import android.text.TextUtils;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A product review: text, scores (1 to 5) and picture, the comma-separated picture names.
 */
public class Review implements Serializable {
    private String content;
    private int productscore;
    private int logisticsscore;
    private int servescore;
    private String createdate;
    private int companyid;
    private String fullname;
    private String picture;
    private UserBean user;
    private ProductInfoBean product;

    /** The names of the review's pictures (under review/), from the comma-separated picture. */
    public List<String> reviewPicList() {
        // A fresh list is built on every call, so callers may change it without touching picture.
        List<String> list = new ArrayList<>();
        // A null or empty picture gives an empty list, never null, so callers can loop over the
        // result without a check.
        if (!TextUtils.isEmpty(picture)) {
            // Example: "a.jpg, ,b.jpg," splits into "a.jpg", " " and "b.jpg" (String.split drops
            // the trailing empty piece). The blank piece is then skipped, which leaves "a.jpg" and
            // "b.jpg".
            for (String name : picture.split(",")) {
                // Pieces are trimmed before the test and before they are added, so "a.jpg , b.jpg"
                // gives names without spaces, and blank pieces between commas never become empty
                // entries.
                if (!name.trim().isEmpty()) {
                    list.add(name.trim());
                }
            }
        }
        return list;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getProductscore() {
        return productscore;
    }

    public void setProductscore(int productscore) {
        this.productscore = productscore;
    }

    public int getLogisticsscore() {
        return logisticsscore;
    }

    public void setLogisticsscore(int logisticsscore) {
        this.logisticsscore = logisticsscore;
    }

    public int getServescore() {
        return servescore;
    }

    public void setServescore(int servescore) {
        this.servescore = servescore;
    }

    public String getCreatedate() {
        return createdate;
    }

    public void setCreatedate(String createdate) {
        this.createdate = createdate;
    }

    public int getCompanyid() {
        return companyid;
    }

    public void setCompanyid(int companyid) {
        this.companyid = companyid;
    }

    public String getFullname() {
        return fullname;
    }

    public void setFullname(String fullname) {
        this.fullname = fullname;
    }

    public String getPicture() {
        return picture;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }

    public UserBean getUser() {
        return user;
    }

    public void setUser(UserBean user) {
        this.user = user;
    }

    public ProductInfoBean getProduct() {
        return product;
    }

    public void setProduct(ProductInfoBean product) {
        this.product = product;
    }
}
