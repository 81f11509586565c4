/*
 * Event object carrying an Invoice together with a string naming the new state.
 */
package com.syderen.drugshop.event;

import com.syderen.drugshop.data.Invoice;

public class EventOfUpdateOrder {
    public Invoice invoice;
    public String changeState;
    //用于订单信息发生变动的时候，需要变化订单的状态，包括电子发票的处理
}
