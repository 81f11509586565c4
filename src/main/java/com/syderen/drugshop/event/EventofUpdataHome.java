/*
 * Marker event with no fields, conveyed by its type alone.
 */
package com.syderen.drugshop.event;

public class EventofUpdataHome {
    //更新首页所有内容
}
