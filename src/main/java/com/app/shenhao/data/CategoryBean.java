/*
 * Plain serializable bean that nests itself. secondCategorys holds further CategoryBean objects,
 * so a level-1 category carries its level-2 ones in the same structure. Nothing here checks that
 * categotyLevel agrees with that nesting.
 */
package com.app.shenhao.data;

import java.io.Serializable;
import java.util.List;

/**
 * A product category (categotyLevel 1 or 2) with its sub-categories and the producing areas of
 * its products; the icon is picturename under category/.
 */
public class CategoryBean implements Serializable {
    private int id;
    private String name;
    private String picturename;
    /**
     * An unset level reads 0, which is neither level 1 nor level 2.
     */
    private int categotyLevel;
    /**
     * Null until set; this is the only link from a parent category to its children.
     */
    private List<CategoryBean> secondCategorys;
    /**
     * Area names kept as plain strings, not as objects.
     */
    private List<String> productArea;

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

    public int getCategotyLevel() {
        return categotyLevel;
    }

    public void setCategotyLevel(int categotyLevel) {
        this.categotyLevel = categotyLevel;
    }

    public List<CategoryBean> getSecondCategorys() {
        return secondCategorys;
    }

    public void setSecondCategorys(List<CategoryBean> secondCategorys) {
        this.secondCategorys = secondCategorys;
    }

    public List<String> getProductArea() {
        return productArea;
    }

    public void setProductArea(List<String> productArea) {
        this.productArea = productArea;
    }
}
