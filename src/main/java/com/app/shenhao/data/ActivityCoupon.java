package com.app.shenhao.data;

import android.text.TextUtils;
import com.app.shenhao.baseframe.tool.CommonUtil;
import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * A coupon: couponprice off when the order reaches fullprice (a store pay-coupon gives a
 * coupon of couponprice for an order of fullgiveprice). coupontype 1 is the new-user gift, 2 a reward after a
 * purchase, 3 the referral reward, any other a store gift. startdate/closingdate are yyyy-MM-dd
 * (an empty closing date means no expiry).
 */
public class ActivityCoupon implements Serializable {
    private int id;
    private int companyid;
    private TbAdminBean adminCompany;
    private float couponprice;
    private float fullprice;
    private float fullgiveprice;
    private int coupontype;
    private String startdate;
    private String closingdate;

    /**
     * Whether today lies between startdate and closingdate, both days included (only the
     * yyyy-MM-dd part counts). An empty start or closing date leaves that side open, so a coupon
     * without closing date never expires; an unreadable date makes the coupon not effective.
     */
    public boolean isTimeEffitive() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        try {
            Date today = format.parse(format.format(new Date()));
            Date start = TextUtils.isEmpty(startdate) ? today : format.parse(startdate.trim());
            Date end = TextUtils.isEmpty(closingdate) ? today : format.parse(closingdate.trim());
            return CommonUtil.isEffectiveDate(today, start, end);
        } catch (ParseException e) {
            return false;
        }
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getCompanyid() {
        return companyid;
    }

    public void setCompanyid(int companyid) {
        this.companyid = companyid;
    }

    public TbAdminBean getAdminCompany() {
        return adminCompany;
    }

    public void setAdminCompany(TbAdminBean adminCompany) {
        this.adminCompany = adminCompany;
    }

    public float getCouponprice() {
        return couponprice;
    }

    public void setCouponprice(float couponprice) {
        this.couponprice = couponprice;
    }

    public float getFullprice() {
        return fullprice;
    }

    public void setFullprice(float fullprice) {
        this.fullprice = fullprice;
    }

    public float getFullgiveprice() {
        return fullgiveprice;
    }

    public void setFullgiveprice(float fullgiveprice) {
        this.fullgiveprice = fullgiveprice;
    }

    public int getCoupontype() {
        return coupontype;
    }

    public void setCoupontype(int coupontype) {
        this.coupontype = coupontype;
    }

    public String getStartdate() {
        return startdate;
    }

    public void setStartdate(String startdate) {
        this.startdate = startdate;
    }

    public String getClosingdate() {
        return closingdate;
    }

    public void setClosingdate(String closingdate) {
        this.closingdate = closingdate;
    }
}
