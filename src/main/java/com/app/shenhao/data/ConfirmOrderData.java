/*
 * Carries the figures for one order-confirmation screen: a final total, an original total, coupon
 * and discount amounts, summed points and freight, a freight error text, and the lists of order
 * entries and coupons. No method computes or checks these values against each other, so total is
 * not derived from oriTotal and the deductions here, and each getter returns exactly what was last
 * set.
 */
package com.app.shenhao.data;

import java.util.List;

/**
 * 订单确认页面数据模型
 */
public class ConfirmOrderData {

	
	private float total;
	/**
	 * The getter and setter pass the list reference itself, so changes made through either one are
	 * seen by the other; it is null until set.
	 */
	private List<UserOrderInfoBean> orderList;
	
	private float oriTotal;
	//优惠券
	private float couponPrice;
	
	private float discountPrice;
	//积分全部
	private int jifenTotal;
	//运费全部
	private float yunfeiTotal;
	
	private String yunfeiErrmsg;
	
	private List<ActivityCoupon> couponList;
	
	public float getTotal() {
		return total;
	}
	public void setTotal(float total) {
		this.total = total;
	}
	public List<UserOrderInfoBean> getOrderList() {
		return orderList;
	}
	public void setOrderList(List<UserOrderInfoBean> orderList) {
		this.orderList = orderList;
	}
	public float getOriTotal() {
		return oriTotal;
	}
	public void setOriTotal(float oriTotal) {
		this.oriTotal = oriTotal;
	}
	public float getCouponPrice() {
		return couponPrice;
	}
	public void setCouponPrice(float couponPrice) {
		this.couponPrice = couponPrice;
	}
	public float getDiscountPrice() {
		return discountPrice;
	}
	public void setDiscountPrice(float discountPrice) {
		this.discountPrice = discountPrice;
	}
	public int getJifenTotal() {
		return jifenTotal;
	}
	public void setJifenTotal(int jifenTotal) {
		this.jifenTotal = jifenTotal;
	}
	public float getYunfeiTotal() {
		return yunfeiTotal;
	}
	public void setYunfeiTotal(float yunfeiTotal) {
		this.yunfeiTotal = yunfeiTotal;
	}
	public String getYunfeiErrmsg() {
		return yunfeiErrmsg;
	}
	public void setYunfeiErrmsg(String yunfeiErrmsg) {
		this.yunfeiErrmsg = yunfeiErrmsg;
	}
	public List<ActivityCoupon> getCouponList() {
		return couponList;
	}
	public void setCouponList(List<ActivityCoupon> couponList) {
		this.couponList = couponList;
	}
	
}
