/*
 * Holds a product bean and a count of units to add, as public fields.
 */
package com.app.shenhao.event;

import com.app.shenhao.data.ProductInfoBean;

public class EventOfAddShopcart {
    public ProductInfoBean productBean;
    public int addNum;  //添加的商品数量
}
