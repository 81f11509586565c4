/*
 * Holds one chat message as a plain mutable record: sender and receiver ids, a company id, a time
 * string, a direction value, text, an avatar name, a send-success flag, an optional product or
 * order attachment, a picture path or bitmap, and two integer ids. Every getter and setter only
 * returns or stores its field, with no checks or conversion, so any rule about which fields belong
 * together is left to the code that fills the object.
 */
package com.app.shenhao.data;

import android.graphics.Bitmap;

import java.io.Serializable;

public class ChatMessage implements Serializable{

	/**
	 * The two direction values that message_type is compared against; nothing in this class limits
	 * message_type to these two.
	 */
	public final static int MSG_TYPE_RECEIVED=0;//接收
	public final static int MSG_TYPE_SEND=1;//发送
	private String fromid;
	private String toid;
	private int companyID;
	private String strtime;
	/**
	 * Starts at 0, which equals MSG_TYPE_RECEIVED, so a message whose type is never set reads as
	 * received.
	 */
	private int message_type;
	private String context;
	private String avatarname;
	/**
	 * Starts as false and stays false until setSendSuccess(true) is called.
	 */
	private boolean isSendSuccess;//是否发送成功
	private ProductInfoBean sendProductInfo;
	private UserOrderInfoBean orderInfo;
	private String picturepath;
	private Bitmap bitmap;
	private int pid;
	private int oid;

	public String getFromid() {
		return fromid;
	}
	public void setFromid(String fromid) {
		this.fromid = fromid;
	}
	public String getToid() {
		return toid;
	}
	public void setToid(String toid) {
		this.toid = toid;
	}
	public int getCompanyID() {
		return companyID;
	}
	public void setCompanyID(int companyID) {
		this.companyID = companyID;
	}
	public String getStrtime() {
		return strtime;
	}
	public void setStrtime(String strtime) {
		this.strtime = strtime;
	}
	public int getMessage_type() {
		return message_type;
	}
	public void setMessage_type(int message_type) {
		this.message_type = message_type;
	}
	public String getContext() {
		return context;
	}
	public void setContext(String context) {
		this.context = context;
	}
	public String getAvatarname() {
		return avatarname;
	}
	public void setAvatarname(String avatarname) {
		this.avatarname = avatarname;
	}
	public boolean isSendSuccess() {
		return isSendSuccess;
	}
	public void setSendSuccess(boolean isSendSuccess) {
		this.isSendSuccess = isSendSuccess;
	}
	public ProductInfoBean getSendProductInfo() {
		return sendProductInfo;
	}
	public void setSendProductInfo(ProductInfoBean sendProductInfo) {
		this.sendProductInfo = sendProductInfo;
	}
	public UserOrderInfoBean getOrderInfo() {
		return orderInfo;
	}
	public void setOrderInfo(UserOrderInfoBean orderInfo) {
		this.orderInfo = orderInfo;
	}
	public String getPicturepath() {
		return picturepath;
	}
	public void setPicturepath(String picturepath) {
		this.picturepath = picturepath;
	}
	public Bitmap getBitmap() {
		return bitmap;
	}
	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}
	public int getPid() {
		return pid;
	}
	public void setPid(int pid) {
		this.pid = pid;
	}
	public int getOid() {
		return oid;
	}
	public void setOid(int oid) {
		this.oid = oid;
	}
}
