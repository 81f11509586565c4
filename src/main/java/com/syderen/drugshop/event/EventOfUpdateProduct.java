/*
 * Event object carrying a product list plus an updateType string meant to hold one of the three
 * constants declared here.
 */
package com.syderen.drugshop.event;

import com.syderen.drugshop.data.ProductInfoBean;

import java.util.List;

/**
 * 更新产品数据
 */
public class EventOfUpdateProduct {
    public static final String updateAll = "all";
    public static final String updateCart = "cartnum";//购物车
    public static final String updateStock = "stock";//库存
    public String updateType;

    public List<ProductInfoBean> products;
}
