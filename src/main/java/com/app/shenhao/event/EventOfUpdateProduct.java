/*
 * Pairs a product list with an update-type string. The three constants give its named values, but
 * the field is a plain String and accepts any text.
 */
package com.app.shenhao.event;

import com.app.shenhao.data.ProductInfoBean;

import java.util.List;

/**
 * 产品更新实体
 */
public class EventOfUpdateProduct {
    public String updateType;
    public static final String updateAll = "all"; //全更新
    public static final String updateCart = "cartnum"; //更新购物车数量
    public static final String updateStock = "stock"; //更新切换地区

    public List<ProductInfoBean> products;
}
