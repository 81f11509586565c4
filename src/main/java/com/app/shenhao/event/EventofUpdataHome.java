package com.app.shenhao.event;

/**
 * 更新首页数据
 */
public class EventofUpdataHome {
}
