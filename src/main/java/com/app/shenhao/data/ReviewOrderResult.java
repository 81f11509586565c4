/*
 * Groups a review listing: a count of orders waiting for review, the UserOrderInfoBean entries
 * still waiting and the finished Review entries, each set and read on its own.
 */
package com.app.shenhao.data;

import java.util.List;

public class ReviewOrderResult {

    /**
     * Stored apart from the list, so it need not match waitReviewOrderList.size(); as a primitive
     * int it reads 0 until set.
     */
    private int waitReviewNumber;
    private List<UserOrderInfoBean> waitReviewOrderList;
    private List<Review> finishReviewList;

    public List<UserOrderInfoBean> getWaitReviewOrderList() {
        return waitReviewOrderList;
    }

    public void setWaitReviewOrderList(List<UserOrderInfoBean> waitReviewOrderList) {
        this.waitReviewOrderList = waitReviewOrderList;
    }

    public List<Review> getFinishReviewList() {
        return finishReviewList;
    }

    public void setFinishReviewList(List<Review> finishReviewList) {
        this.finishReviewList = finishReviewList;
    }

    public int getWaitReviewNumber() {
        return waitReviewNumber;
    }

    public void setWaitReviewNumber(int waitReviewNumber) {
        this.waitReviewNumber = waitReviewNumber;
    }
}
