/*
 * Holds the totals for a shopping cart calculation: the activity entries involved, the goods
 * total, the order total and the discount. All amounts are float, and no arithmetic is done in
 * this class.
 */
package com.syderen.drugshop.data;

import java.io.Serializable;
import java.util.List;

public class ShopcartCount implements Serializable {

    private List<ActivityOrderitem> activityOiList;  //活动列表
    private float totalOrderitemPrice;  //商品总额
    /**
     * The field name starts with an upper-case letter while its accessors are getTotalMoney and
     * setTotalMoney. The setter's parameter differs only in case, which lets it assign without
     * this.
     */
    private float TotalMoney;  //订单总额
    private float discountPrice;  //优惠价格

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
}
