/*
 * Holds one company's free-shipping settings, a default threshold and a promotional threshold with
 * start and end date strings, and decides whether the promotion is running today. isActionDate
 * reads the end date through getEnddate, so it works with the stored end date moved back one day.
 * When the promotion is running, it also writes the promotion text into actionRemarks.
 */
package com.app.shenhao.data;

import android.icu.text.SimpleDateFormat;
import android.text.TextUtils;

import com.app.shenhao.baseframe.tool.CommonUtil;

import java.io.Serializable;
import java.text.DateFormat;
import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;

/**
 * Title: LogisticsBean<br/>
 * Description: 物流信息Bean.java<br/>
 */

public class LogisticsBean implements Serializable {
	
	
	/**
	 * id
	 */
	private Integer id;
	/**
	 * 企业Id
	 */
	private Integer companyid;
	/**
	 * 企业名称
	 */
	private String companyname;
	/**
	 * 默认包邮额度
	 */
	private float defaultamount;
	/**
	 * 备注
	 */
	private String remarks;
	/**
	 * 优惠活动包邮额度
	 */
	private float intervalamount;
	/**
	 * 活动开始时间
	 */
	private String startdate;
	/**
	 * 活动结束时间
	 */
	private String enddate;
	/**
	 * 活动备注
	 */
	private String actionRemarks;

	/**
	 * Returns false for a null or empty start or end date and for any parse failure. actionRemarks
	 * changes only when isEffectiveDate returns true; a text written by an earlier call is not
	 * cleared when it returns false.
	 */
	public boolean isActionDate(){
		if(startdate == null
				|| TextUtils.isEmpty(startdate)
				|| getEnddate() == null
				|| TextUtils.isEmpty(getEnddate())){
			return false;
		}
		// android.icu.text.SimpleDateFormat exists only from API level 24, so this method needs
		// that level.
		SimpleDateFormat mSimpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
		try {
			// Formatting today and parsing it back drops the time of day, so the current date is
			// midnight and compares on the same date-only basis as the parsed start and end.
			Date nowDate = mSimpleDateFormat.parse(mSimpleDateFormat.format(new Date()));
			Date sDate = mSimpleDateFormat.parse(startdate);
			Date eDate = mSimpleDateFormat.parse(getEnddate());
			boolean b=CommonUtil.isEffectiveDate(nowDate,sDate,eDate);
			if(b){
				// intervalamount is joined as a float, so a threshold of 99 prints as 99.0.
				actionRemarks = mSimpleDateFormat.format(sDate)+"至"+mSimpleDateFormat.format(eDate)+"享受满"+intervalamount+"包邮活动";
			}
			return b;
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
	/**
	 * 返回结束日期的前一天
	 */
	public String getEnddate() {
		// Returns the stored end date minus one day, while setEnddate stores the raw value, so
		// passing getEnddate's result to setEnddate moves the date back one more day. Calendar.add
		// rolls across month boundaries, so the first day of a month becomes the last day of the
		// previous one. An unparseable or empty string prints a stack trace and is returned
		// unchanged.
		if (enddate == null) {
			return null;
		}
		DateFormat sdf = new java.text.SimpleDateFormat("yyyy-MM-dd");
		try {
			Date date = sdf.parse(enddate);
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(date);//结束日期
			calendar.add(Calendar.DATE, -1);//天数减1
			return sdf.format(calendar.getTime());
		} catch (ParseException e) {
			e.printStackTrace();
		}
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
