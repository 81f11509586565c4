/*
 * Marker event with no payload, meaningful only through its class.
 */
package com.syderen.drugshop.event;

public class EventOfUpdateOrderList {
    //发布更新订单列表：
}
