/*
 * Pairs a state string with an Invoice; both are public and start null.
 */
package com.app.shenhao.event;

import com.app.shenhao.data.Invoice;

public class EventOfUpdateOrder {
    public String changeState;
    public Invoice invoice;
}
