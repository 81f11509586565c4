/*
 * Event object carrying one UserOrderInfoBean in its only public field.
 */
package com.syderen.drugshop.event;

import com.syderen.drugshop.data.UserOrderInfoBean;

public class EventOfComfirmReceipt {
    public UserOrderInfoBean orderInfoBean;
}
