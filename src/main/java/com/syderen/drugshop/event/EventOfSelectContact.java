/*
 * Event object carrying a contact's name and phone number as strings.
 */
package com.syderen.drugshop.event;

/**
 * 添加联系人后选中的事件
 */
public class EventOfSelectContact {
    public String contactName;
    public String phoneNumber;
}
