/*
 * Field-less marker event; subscribers act on its type, not data.
 */
package com.syderen.drugshop.event;

public class EventOfUpdateCartNum {
    //发布更新购物车数量
}
