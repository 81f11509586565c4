/*
 * Marker event with no fields; receivers react to its type alone.
 */
package com.syderen.drugshop.event;

public class EventOfDetailCartNum {
    //发布更新商品详情：购物车数量
}
