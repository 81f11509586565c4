package com.syderen.drugshop.event;

/**
 * 事件总线更新Head头像
 */
public class EventOfUpdateHead {
    //更新自己的个人信息
}
