/*
 * Event object carrying a product bean and an added quantity as public fields.
 */
package com.syderen.drugshop.event;

import com.syderen.drugshop.data.ProductInfoBean;

public class EventOfAddShopcart {
    public ProductInfoBean productBean;
    public int addNum;
}
