/*
 * Carries one Invoice object in a public, mutable field.
 */
package com.app.shenhao.event;

import com.app.shenhao.data.Invoice;

public class EventOfAppleFapiao {
    public Invoice invoice;
}
