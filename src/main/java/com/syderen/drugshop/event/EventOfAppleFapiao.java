/*
 * Event object whose single public field carries an Invoice instance.
 */
package com.syderen.drugshop.event;

import com.syderen.drugshop.data.Invoice;

public class EventOfAppleFapiao {
    public Invoice invoice;
}
