package com.syderen.drugshop.event;

/**
 * 事件总线 更新个人信息Page
 */
public class EventOfUpdateUser {
    //更新自己的个人信息
}
