/*
 * Carries one shipping company's freight settings and decides whether its promotion window covers
 * the current moment. isActionDate parses the start and end date strings and asks
 * CommonUtil.isEffectiveDate about the current time. When the window applies, it fills
 * actionRemarks with a readable promotion line; the getters and setters only copy values.
 */
package com.syderen.drugshop.data;

import android.icu.text.SimpleDateFormat;
import android.text.TextUtils;

import com.app.baseframe.tool.CommonUtil;

import java.io.Serializable;
import java.util.Date;

public class LogisticsBean implements Serializable {

    private Integer id;//主键id：
    private Integer companyid;//物流公司id：
    private String companyname;//物流公司：
    private float defaultamount;//默认运费：
    private String remarks;//运费说明：
    private float intervalamount;//合并运费间隔值：
    private String startdate;//物流活动开始时间：
    private String enddate;//物流活动结束时间：
    /**
     * Not filled from the server fields directly but written by isActionDate when the window
     * applies, so read it only after that call has returned true.
     */
    private String actionRemarks;

    /**
     * Returns false when either date string is null or empty, or when parsing throws, so malformed
     * dates count as no promotion. Both strings must match yyyy-MM-dd. On a match, actionRemarks
     * is rebuilt from the reformatted dates and intervalamount, and float concatenation shows 99
     * as "99.0". On no match, any earlier actionRemarks is kept.
     */
    public boolean isActionDate(){
        if(startdate == null || TextUtils.isEmpty(startdate)){
            return false;
        }
        if(enddate == null || TextUtils.isEmpty(enddate)){
            return false;
        }
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        try {
            Date currentTime = (Date)(new Date());
            Date startDate = (Date) simpleDateFormat.parse(startdate);
            Date endDate = (Date) simpleDateFormat.parse(enddate);
            boolean isEffect = CommonUtil.isEffectiveDate(currentTime,startDate, endDate);
            if(isEffect){
                actionRemarks = simpleDateFormat.format(startDate)+"至"+simpleDateFormat.format(endDate)
                                +"享受满"+intervalamount+"包邮活动";
            }
            return isEffect;
        } catch (Exception e) {
            return false;
        }
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Integer getCompanyid() {
        return companyid;
    }

    public void setCompanyid(Integer companyid) {
        this.companyid = companyid;
    }

    public String getCompanyname() {
        return companyname;
    }

    public void setCompanyname(String companyname) {
        this.companyname = companyname;
    }

    public float getDefaultamount() {
        return defaultamount;
    }

    public void setDefaultamount(float defaultamount) {
        this.defaultamount = defaultamount;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public float getIntervalamount() {
        return intervalamount;
    }

    public void setIntervalamount(float intervalamount) {
        this.intervalamount = intervalamount;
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

    public String getActionRemarks() {
        return actionRemarks;
    }

    public void setActionRemarks(String actionRemarks) {
        this.actionRemarks = actionRemarks;
    }
}
