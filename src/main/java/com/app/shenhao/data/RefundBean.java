/*
 * Holds one refund or goods-return record as a mutable, Serializable bean, with string constants
 * such as "waitHandle" and "finish" for comparing against the status field. Each getter and setter
 * stores or returns its field unchanged. Only showNumber computes anything: it turns the stored
 * quantity into a rounded count of packs for a pack size the caller supplies. A record can carry
 * its order item and a list of further RefundBean records, so instances can nest. No field has an
 * initializer, so every object reference starts out null.
 */
package com.app.shenhao.data;

import java.io.Serializable;
import java.util.List;

/**
 * 退货/货单
 */
public class RefundBean implements Serializable {

    /**
     * 未处理
     */
    public static final String waitHandle = "waitHandle";
    /**
     * 退款中
     */
    public static final String waitRefund = "waitRefund";
    /**
     * 已完成
     */
    public static final String refundfinish = "finish";
    /**
     * 已拒绝
     */
    public static final String refundrefuse = "refuse";
    /**
     * 已取消
     */
    public static final String cancel = "cancel";
    /**
     * 等待退货
     */
    public static final String waitReturnGoods = "waitReturnGoods";


    /**
     * Numeric fields other than number are boxed Integer or Float, so each reads null until set,
     * and unboxing an unset one into int or float throws NullPointerException.
     */
    private Integer id;
    private Integer uid;
    private String usercode;
    private String username;
    private Integer oid;
    private String ordercode;
    private Integer oiid;
    private Integer companyid;
    private String cause;
    private String remarks;
    /**
     * The date is kept as text exactly as supplied; nothing here parses or formats it.
     */
    private String refunddate;
    private Float refundamount;
    private String expressordercode;
    private String expresscompany;
    private String receiver;
    private String mobile;
    private String address;
    /**
     * The setter accepts any string, so code matching it against the constants must compare by
     * value. The constant names differ from their values: refundfinish holds "finish" and
     * refundrefuse holds "refuse".
     */
    private String status;
    private Integer type;
    private Integer pid;
    private String productcoding;
    private String productname;
    /**
     * Primitive float, so an unset record reports 0 rather than null; showNumber divides this
     * value by the pack size.
     */
    private float number;
    private String norms;
    private String packnorms;
    private String productionarea;
    private Float originalprice;
    private Float promoteprice;
    private String refusereason;
    private Integer erpintoflag;
    /**
     * Both erp values are boxed Integers with no default and no range enforced here.
     */
    private Integer erprefundflag;

    /**
     * The order item is stored and returned as the same object, so changes made through
     * getOrderitem() are seen by every holder of this record.
     */
    private OrderItemBean orderitem;
    /**
     * Nested refund records of the same type; the list reference is stored, not copied, and stays
     * null until setExRefundList is called.
     */
    private List<RefundBean> exRefundList;

    public String getRefusereason() {
        return refusereason;
    }

    public void setRefusereason(String refusereason) {
        this.refusereason = refusereason;
    }


    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Integer getUid() {
        return uid;
    }

    public void setUid(Integer uid) {
        this.uid = uid;
    }

    public String getUsercode() {
        return usercode;
    }

    public void setUsercode(String usercode) {
        this.usercode = usercode;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public Integer getOid() {
        return oid;
    }

    public void setOid(Integer oid) {
        this.oid = oid;
    }

    public String getOrdercode() {
        return ordercode;
    }

    public void setOrdercode(String ordercode) {
        this.ordercode = ordercode;
    }

    public Integer getOiid() {
        return oiid;
    }

    public void setOiid(Integer oiid) {
        this.oiid = oiid;
    }

    public Integer getCompanyid() {
        return companyid;
    }

    public void setCompanyid(Integer companyid) {
        this.companyid = companyid;
    }

    public String getCause() {
        return cause;
    }

    public void setCause(String cause) {
        this.cause = cause;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public String getRefunddate() {
        return refunddate;
    }

    public void setRefunddate(String refunddate) {
        this.refunddate = refunddate;
    }

    public Float getRefundamount() {
        return refundamount;
    }

    public void setRefundamount(Float refundamount) {
        this.refundamount = refundamount;
    }

    public String getExpressordercode() {
        return expressordercode;
    }

    public void setExpressordercode(String expressordercode) {
        this.expressordercode = expressordercode;
    }

    public String getExpresscompany() {
        return expresscompany;
    }

    public void setExpresscompany(String expresscompany) {
        this.expresscompany = expresscompany;
    }

    public String getReceiver() {
        return receiver;
    }

    public void setReceiver(String receiver) {
        this.receiver = receiver;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public Integer getPid() {
        return pid;
    }

    public void setPid(Integer pid) {
        this.pid = pid;
    }

    public String getProductcoding() {
        return productcoding;
    }

    public void setProductcoding(String productcoding) {
        this.productcoding = productcoding;
    }

    public String getProductname() {
        return productname;
    }

    public void setProductname(String productname) {
        this.productname = productname;
    }

    public float getNumber() {
        return number;
    }

    public void setNumber(float number) {
        this.number = number;
    }

    /**
     * Converts the stored quantity into whole packs by rounding number / minpack half up with
     * Math.round(float). For example, 12 with minpack 5 gives 2.4 and returns 2, while 12.5 with 5
     * gives 2.5 and returns 3. A minpack of 0 makes the quotient Infinity, which returns
     * Integer.MAX_VALUE, or NaN when number is also 0, which returns 0. A negative minpack flips
     * the sign of the result.
     */
    public int showNumber(float minpack) {
        return  Math.round(number / minpack);
    }

    public String getNorms() {
        return norms;
    }

    public void setNorms(String norms) {
        this.norms = norms;
    }

    public String getPacknorms() {
        return packnorms;
    }

    public void setPacknorms(String packnorms) {
        this.packnorms = packnorms;
    }

    public String getProductionarea() {
        return productionarea;
    }

    public void setProductionarea(String productionarea) {
        this.productionarea = productionarea;
    }

    public Float getOriginalprice() {
        return originalprice;
    }

    public void setOriginalprice(Float originalprice) {
        this.originalprice = originalprice;
    }

    public Float getPromoteprice() {
        return promoteprice;
    }

    public void setPromoteprice(Float promoteprice) {
        this.promoteprice = promoteprice;
    }

    public Integer getErpintoflag() {
        return erpintoflag;
    }

    public void setErpintoflag(Integer erpintoflag) {
        this.erpintoflag = erpintoflag;
    }

    public Integer getErprefundflag() {
        return erprefundflag;
    }

    public void setErprefundflag(Integer erprefundflag) {
        this.erprefundflag = erprefundflag;
    }

    public OrderItemBean getOrderitem() {
        return orderitem;
    }

    public void setOrderitem(OrderItemBean orderitem) {
        this.orderitem = orderitem;
    }

    /**
     * Returns the live list, so adding or removing entries through it changes this record's nested
     * refunds directly.
     */
    public List<RefundBean> getExRefundList() {
        return exRefundList;
    }

    public void setExRefundList(List<RefundBean> exRefundList) {
        this.exRefundList = exRefundList;
    }
}
