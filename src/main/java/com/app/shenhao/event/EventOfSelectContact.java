/*
 * Holds a contact name and a phone number as two public strings.
 */
package com.app.shenhao.event;

public class EventOfSelectContact {
    public String contactName;
    public String phoneNumber;
}
