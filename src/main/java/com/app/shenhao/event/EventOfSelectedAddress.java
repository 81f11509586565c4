/*
 * Wraps one AddressBean in a public field; nothing else is stored.
 */
package com.app.shenhao.event;

import com.app.shenhao.data.AddressBean;

/**
 *  选择收货地址
 */
public class EventOfSelectedAddress {
    public AddressBean addressBean;
}
