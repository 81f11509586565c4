/*
 * Carries one user order bean in a single public field.
 */
package com.app.shenhao.event;

import com.app.shenhao.data.UserOrderInfoBean;

public class EventOfComfirmReceipt {
    public UserOrderInfoBean orderInfoBean;
}
