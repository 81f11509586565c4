/*
 * Holds one banner or popup entry as a serializable record: a picture path, a type telling what a
 * tap opens, the linked id, and optionally product and admin objects. Plain getters and setters;
 * nothing here checks that imgtype and imgid agree.
 */
package com.app.shenhao.data;

import java.io.Serializable;

/**
 * A banner or popup picture (imgpath under lunbotu/). imgtype says what it opens: advert,
 * activity, product, popupcou, popuppro...; imgid is the linked id.
 */
public class Lunbotu implements Serializable {
    /**
     * Which record imgid names depends on imgtype, so the two must be set together.
     */
    private int imgid;
    private String imgpath;
    private String imgtype;
    private String name;
    private ProductInfoBean product;
    private TbAdminBean admin;

    public int getImgid() {
        return imgid;
    }

    public void setImgid(int imgid) {
        this.imgid = imgid;
    }

    public String getImgpath() {
        return imgpath;
    }

    public void setImgpath(String imgpath) {
        this.imgpath = imgpath;
    }

    public String getImgtype() {
        return imgtype;
    }

    public void setImgtype(String imgtype) {
        this.imgtype = imgtype;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public ProductInfoBean getProduct() {
        return product;
    }

    public void setProduct(ProductInfoBean product) {
        this.product = product;
    }

    public TbAdminBean getAdmin() {
        return admin;
    }

    public void setAdmin(TbAdminBean admin) {
        this.admin = admin;
    }
}
