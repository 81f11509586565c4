/*
 * Plain serializable bean with the id, name and icon file name of one public-catalogue category;
 * unlike CategoryBean it has no level and no sub-categories.
 */
package com.app.shenhao.data;

import java.io.Serializable;

/**
 * A category of the public (all stores) catalogue.
 */
public class CategoryShop implements Serializable {
    private int id;
    private String name;
    private String picturename;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPicturename() {
        return picturename;
    }

    public void setPicturename(String picturename) {
        this.picturename = picturename;
    }
}
