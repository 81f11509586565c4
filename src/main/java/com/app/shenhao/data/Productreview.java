/*
 * Holds a product's total review count together with one list of its Review objects. Being
 * Serializable, it can travel as an Intent extra or a Bundle argument.
 */
package com.app.shenhao.data;

import java.io.Serializable;
import java.util.List;

/**
 * A product's review count and a page of its reviews.
 */
public class Productreview implements Serializable {
    /**
     * A count of its own, set separately from reviewList; nothing here ties it to the size of that
     * list.
     */
    private int reviewNumber;
    private List<Review> reviewList;

    public int getReviewNumber() {
        return reviewNumber;
    }

    public void setReviewNumber(int reviewNumber) {
        this.reviewNumber = reviewNumber;
    }

    public List<Review> getReviewList() {
        return reviewList;
    }

    public void setReviewList(List<Review> reviewList) {
        this.reviewList = reviewList;
    }
}
