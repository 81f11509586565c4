package com.app.shenhao.event;

/**
 * 真实购物车数量改变事件,减1
 */
public class EventOfDetailCartNum {
}
