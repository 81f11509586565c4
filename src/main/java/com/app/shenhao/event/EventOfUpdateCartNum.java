package com.app.shenhao.event;

/**
 * 购物车数量改变事件
 */
public class EventOfUpdateCartNum {
}
