package com.app.shenhao.data;

import java.io.Serializable;

/**
 * The answer to a cart change: the cart row and the number of rows in the cart.
 */
public class AddCartData implements Serializable {
    private OrderItemBean cartOrderitem;
    private int shopcartNumber;

    /** The row's quantity in the cart (0 without a row). */
    public float itemNumber() {
        return cartOrderitem == null ? 0 : cartOrderitem.getNumber();
    }

    public OrderItemBean getCartOrderitem() {
        return cartOrderitem;
    }

    public void setCartOrderitem(OrderItemBean cartOrderitem) {
        this.cartOrderitem = cartOrderitem;
    }

    public int getShopcartNumber() {
        return shopcartNumber;
    }

    public void setShopcartNumber(int shopcartNumber) {
        this.shopcartNumber = shopcartNumber;
    }
}
