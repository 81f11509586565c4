package com.app.shenhao.event;

/**
 * 更新个人中心
 */
public class EventOfUpdateUserCenter {
}
