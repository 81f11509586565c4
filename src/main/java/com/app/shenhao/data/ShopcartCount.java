/*
 * Carries shopping-cart totals as a Serializable bean: the item-price total, overall money,
 * discount and coupon totals as primitive floats, plus the activity order items, the coupons in
 * use and two display strings. No total is computed here; each setter stores its value and each
 * getter returns it unchanged. Whoever fills the object must keep the totals consistent with the
 * lists.
 */
package com.app.shenhao.data;

import java.io.Serializable;
import java.util.List;

/**
 * 购物车统计
 */
public class ShopcartCount implements Serializable {

    private float totalOrderitemPrice;
    /**
     * The field name is capitalised, so the setter below assigns it without "this" because its
     * parameter totalMoney differs in case. The getTotalMoney/setTotalMoney pair is the way to
     * reach it.
     */
    private float TotalMoney;
    private float discountPrice;
    private float couponTotalPrice;
    private List<ActivityOrderitem> activityOiList;
    private List<ActivityCoupon> useCoupons;
    private String fullLabel;
    private String fullTip;

    public List<ActivityOrderitem> getActivityOiList() {
        return activityOiList;
    }

    public void setActivityOiList(List<ActivityOrderitem> activityOiList) {
        this.activityOiList = activityOiList;
    }

    public float getTotalOrderitemPrice() {
        return totalOrderitemPrice;
    }

    public void setTotalOrderitemPrice(float totalOrderitemPrice) {
        this.totalOrderitemPrice = totalOrderitemPrice;
    }

    public float getTotalMoney() {
        return TotalMoney;
    }

    public void setTotalMoney(float totalMoney) {
        TotalMoney = totalMoney;
    }

    public float getDiscountPrice() {
        return discountPrice;
    }

    public void setDiscountPrice(float discountPrice) {
        this.discountPrice = discountPrice;
    }

    public float getCouponTotalPrice() {
        return couponTotalPrice;
    }

    public void setCouponTotalPrice(float couponTotalPrice) {
        this.couponTotalPrice = couponTotalPrice;
    }

    public List<ActivityCoupon> getUseCoupons() {
        return useCoupons;
    }

    public void setUseCoupons(List<ActivityCoupon> useCoupons) {
        this.useCoupons = useCoupons;
    }

    public String getFullLabel() {
        return fullLabel;
    }

    public void setFullLabel(String fullLabel) {
        this.fullLabel = fullLabel;
    }

    public String getFullTip() {
        return fullTip;
    }

    public void setFullTip(String fullTip) {
        this.fullTip = fullTip;
    }
}
