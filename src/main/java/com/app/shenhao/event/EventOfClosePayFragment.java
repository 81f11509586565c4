/*
 * Has no fields, so the class type alone is its whole content.
 */
package com.app.shenhao.event;

public class EventOfClosePayFragment {
}
