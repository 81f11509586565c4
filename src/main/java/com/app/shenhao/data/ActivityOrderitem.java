package com.app.shenhao.data;

import java.io.Serializable;

/**
 * An order line bound to an activity; the cart count lists them, the app reads no member.
 */
public class ActivityOrderitem implements Serializable {

}
