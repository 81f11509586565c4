/*
 * Carries one int result code in a public field, which starts at 0.
 */
package com.app.shenhao.event;

/**
 * 微信支付结果返回
 */
public class EventOfWechatPay {
    public int resultCode;
}
