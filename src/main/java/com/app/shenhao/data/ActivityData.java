/*
 * Plain serializable bean for one promotion as the server sends it, with only getters and setters
 * and no checks. Because it is Serializable, a whole promotion with both rule lists can be handed
 * over in one piece. Any field the server leaves out keeps its Java default: null for the strings
 * and lists, 0 for id.
 */
package com.app.shenhao.data;

import java.io.Serializable;
import java.util.List;

/**
 * A promotion of a store with its discount and full-reduction rules.
 */
public class ActivityData implements Serializable {
    /** ProductInfoBean.activitytype of a product in a discount activity (限时特价). */
    public static final String DISCOUNT = "discount";
    /** ProductInfoBean.activitytype of a product in a full-reduction activity (满减/满折). */
    public static final String FULLREDUCTION = "fullre";

    private int id;
    private String activityname;
    private String activitypic;
    /**
     * Kept as text; nothing here parses startdate or enddate or compares them with today.
     */
    private String startdate;
    private String enddate;
    /**
     * Null until set, so code that iterates either list must check for null first.
     */
    private List<ActivityDiscount> activityDiscountList;
    private List<ActivityFullreduction> activityFullList;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getActivityname() {
        return activityname;
    }

    public void setActivityname(String activityname) {
        this.activityname = activityname;
    }

    public String getActivitypic() {
        return activitypic;
    }

    public void setActivitypic(String activitypic) {
        this.activitypic = activitypic;
    }

    public String getStartdate() {
        return startdate;
    }

    public void setStartdate(String startdate) {
        this.startdate = startdate;
    }

    public String getEnddate() {
        return enddate;
    }

    public void setEnddate(String enddate) {
        this.enddate = enddate;
    }

    public List<ActivityDiscount> getActivityDiscountList() {
        return activityDiscountList;
    }

    public void setActivityDiscountList(List<ActivityDiscount> activityDiscountList) {
        this.activityDiscountList = activityDiscountList;
    }

    public List<ActivityFullreduction> getActivityFullList() {
        return activityFullList;
    }

    public void setActivityFullList(List<ActivityFullreduction> activityFullList) {
        this.activityFullList = activityFullList;
    }
}
