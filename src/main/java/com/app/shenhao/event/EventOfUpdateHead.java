package com.app.shenhao.event;

/**
 * 更新头像
 */
public class EventOfUpdateHead {
}
