/*
 * Carries one int value for the selected review radio button.
 */
package com.app.shenhao.event;

public class EventOfUpdateReview {
    public int selectReviewRadio;
}
