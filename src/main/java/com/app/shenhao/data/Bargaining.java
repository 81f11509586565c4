package com.app.shenhao.data;


/**
 * A bargain on an order line: the line with its bargainPrice.
 */
public class Bargaining {
    private int oiid;
    private OrderItemBean oitem;

    public int getOiid() {
        return oiid;
    }

    public void setOiid(int oiid) {
        this.oiid = oiid;
    }

    public OrderItemBean getOitem() {
        return oitem;
    }

    public void setOitem(OrderItemBean oitem) {
        this.oitem = oitem;
    }
}
