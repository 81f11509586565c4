/*
 * Event object holding one AddressBean in a public mutable field.
 */
package com.syderen.drugshop.event;

import com.syderen.drugshop.data.AddressBean;

/**
 * 选择好地址后的事件
 */
public class EventOfSelectedAddress {
    public AddressBean addressBean;
}
