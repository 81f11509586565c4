/*
 * Marker event with no fields; its class alone signals subscribers.
 */
package com.syderen.drugshop.event;

public class EventOfUpdateUserCenter {
    //更新个人中心的所有内容
}
