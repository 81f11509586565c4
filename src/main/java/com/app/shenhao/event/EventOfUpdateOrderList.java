package com.app.shenhao.event;

/**
 * 更新订单列表
 */
public class EventOfUpdateOrderList {
}
