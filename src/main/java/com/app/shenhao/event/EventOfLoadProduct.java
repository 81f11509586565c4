package com.app.shenhao.event;

/**
 * 处理中
 */
public class EventOfLoadProduct {
}
