/*
 * Event object carrying a single int result code for a payment.
 */
package com.syderen.drugshop.event;

public class EventOfWechatPay {
    public int resultCode;
}
