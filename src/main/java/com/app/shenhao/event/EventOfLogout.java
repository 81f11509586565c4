package com.app.shenhao.event;

/**
 * 退出
 */
public class EventOfLogout {
}
