package com.app.shenhao.event;

/**
 * 更新 地址列表，发票信息，修改资料
 */
public class EventOfUpdateUser {
}
