/*
 * Field-less marker event; its type alone carries the meaning.
 */
package com.syderen.drugshop.event;

public class EventOfClosePayFragment {
    //关闭支付的fragment
}
