/*
 * Marker event without fields, identified purely by its class type.
 */
package com.syderen.drugshop.event;

public class EventOfLogout {
    //退出登录
}
