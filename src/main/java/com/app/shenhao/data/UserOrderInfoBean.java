/*
 * Holds one store order as plain fields: its codes and type strings, money amounts, receiver and
 * delivery details, invoice settings, the merchant and the list of order items. Nothing is
 * computed here; every amount and count is stored exactly as set. Being Serializable, the bean can
 * travel as an Intent extra, which is how CustomerActivity receives it. The nested Orderbutton
 * enum names the actions an order view can offer and carries the label text for each button.
 */
package com.app.shenhao.data;

import java.io.Serializable;
import java.util.List;

/**
 * An order of one store. createdate is yyyy-MM-dd HH:mm:ss; paytype alipay, wx, wxxcx, bill,
 * jifen or empty; invoicetype 0 none, 1 normal, 2 special; total is the amount payable.
 */
public class UserOrderInfoBean implements Serializable {
    /**
     * A boxed Integer, so an unset id is null rather than 0. CustomerActivity sends this id as the
     * oid of an order card.
     */
    private Integer id;
    /**
     * CustomerActivity shows this code after the order-number label on its share card.
     */
    private String ordercode;
    /**
     * Status and the type fields are free strings, and no check here limits them to known values.
     */
    private String status;
    private String paytype;
    private String settletype;
    private String createdate;
    private String createtype;
    /**
     * The float amounts are stored as given, and none is derived from the others: setting
     * couponprice or yunfei leaves total unchanged.
     */
    private float total;
    private float couponprice;
    private float activitytotal;
    private float yunfei;
    private OrderItemBean yunfeiItem;
    private int companyid;
    private TbAdminBean tbAdmin;
    /**
     * Null until set. CustomerActivity offers an order as a chat card only when this list is both
     * non-null and non-empty.
     */
    private List<OrderItemBean> orderItems;
    private int productnumber;
    private int ordernumber;
    private String receiver;
    private String mobile;
    private String address;
    private String post;
    private String usermessage;
    private String expresscompany;
    private String expressordercode;
    private LogisticsBean logistics;
    /**
     * An int field defaults to 0, which the class comment maps to no invoice. An order built
     * without setting this field therefore asks for none.
     */
    private int invoicetype;
    private Invoice invoice;
    private int invoiceHeaderId;
    private float invoicePrice;
    private int bargainType;
    private int businessbuytype;
    private int erpintoflag;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getOrdercode() {
        return ordercode;
    }

    public void setOrdercode(String ordercode) {
        this.ordercode = ordercode;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getPaytype() {
        return paytype;
    }

    public void setPaytype(String paytype) {
        this.paytype = paytype;
    }

    public String getSettletype() {
        return settletype;
    }

    public void setSettletype(String settletype) {
        this.settletype = settletype;
    }

    public String getCreatedate() {
        return createdate;
    }

    public void setCreatedate(String createdate) {
        this.createdate = createdate;
    }

    public String getCreatetype() {
        return createtype;
    }

    public void setCreatetype(String createtype) {
        this.createtype = createtype;
    }

    public float getTotal() {
        return total;
    }

    public void setTotal(float total) {
        this.total = total;
    }

    public float getCouponprice() {
        return couponprice;
    }

    public void setCouponprice(float couponprice) {
        this.couponprice = couponprice;
    }

    public float getActivitytotal() {
        return activitytotal;
    }

    public void setActivitytotal(float activitytotal) {
        this.activitytotal = activitytotal;
    }

    public float getYunfei() {
        return yunfei;
    }

    public void setYunfei(float yunfei) {
        this.yunfei = yunfei;
    }

    public OrderItemBean getYunfeiItem() {
        return yunfeiItem;
    }

    public void setYunfeiItem(OrderItemBean yunfeiItem) {
        this.yunfeiItem = yunfeiItem;
    }

    public int getCompanyid() {
        return companyid;
    }

    public void setCompanyid(int companyid) {
        this.companyid = companyid;
    }

    public TbAdminBean getTbAdmin() {
        return tbAdmin;
    }

    public void setTbAdmin(TbAdminBean tbAdmin) {
        this.tbAdmin = tbAdmin;
    }

    /**
     * Returns the stored list itself, so any change a caller makes to it also changes this order.
     */
    public List<OrderItemBean> getOrderItems() {
        return orderItems;
    }

    /**
     * Keeps the caller's list without copying it, so later changes to that list show through this
     * bean.
     */
    public void setOrderItems(List<OrderItemBean> orderItems) {
        this.orderItems = orderItems;
    }

    public int getProductnumber() {
        return productnumber;
    }

    public void setProductnumber(int productnumber) {
        this.productnumber = productnumber;
    }

    public int getOrdernumber() {
        return ordernumber;
    }

    public void setOrdernumber(int ordernumber) {
        this.ordernumber = ordernumber;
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

    public String getPost() {
        return post;
    }

    public void setPost(String post) {
        this.post = post;
    }

    public String getUsermessage() {
        return usermessage;
    }

    public void setUsermessage(String usermessage) {
        this.usermessage = usermessage;
    }

    public String getExpresscompany() {
        return expresscompany;
    }

    public void setExpresscompany(String expresscompany) {
        this.expresscompany = expresscompany;
    }

    public String getExpressordercode() {
        return expressordercode;
    }

    public void setExpressordercode(String expressordercode) {
        this.expressordercode = expressordercode;
    }

    public LogisticsBean getLogistics() {
        return logistics;
    }

    public void setLogistics(LogisticsBean logistics) {
        this.logistics = logistics;
    }

    public int getInvoicetype() {
        return invoicetype;
    }

    public void setInvoicetype(int invoicetype) {
        this.invoicetype = invoicetype;
    }

    public Invoice getInvoice() {
        return invoice;
    }

    public void setInvoice(Invoice invoice) {
        this.invoice = invoice;
    }

    public int getInvoiceHeaderId() {
        return invoiceHeaderId;
    }

    public void setInvoiceHeaderId(int invoiceHeaderId) {
        this.invoiceHeaderId = invoiceHeaderId;
    }

    public float getInvoicePrice() {
        return invoicePrice;
    }

    public void setInvoicePrice(float invoicePrice) {
        this.invoicePrice = invoicePrice;
    }

    public int getBargainType() {
        return bargainType;
    }

    public void setBargainType(int bargainType) {
        this.bargainType = bargainType;
    }

    public int getBusinessbuytype() {
        return businessbuytype;
    }

    public void setBusinessbuytype(int businessbuytype) {
        this.businessbuytype = businessbuytype;
    }

    public int getErpintoflag() {
        return erpintoflag;
    }

    public void setErpintoflag(int erpintoflag) {
        this.erpintoflag = erpintoflag;
    }

    /** The buttons an order card or the order detail can show. */
    public enum Orderbutton {
        /**
         * Each constant carries the text for its button. Code should compare constants, not the
         * text, to decide which action was tapped.
         */
        CONFIRMORDER("确认收货"), WAITSETTLEBILL("账期结款"), BUYAGAIN("再来一单"), WAITPAY("去付款"),
        BARGAINORDER("去议价"), LOOKBARGAINORDER("查看议价单"), CANCELORDER("取消订单"),
        APPLYFAPIAO("申请发票"), LOOKFAPIAO("查看发票"), SEELOGISTICS("查看物流");

        /**
         * Set once by the constructor and never changed afterwards.
         */
        private final String btnText;

        /**
         * Enum constructors are implicitly private. Each constant is built once, when the enum
         * class loads.
         */
        Orderbutton(String btnText) {
            this.btnText = btnText;
        }

        /**
         * Returns the label to put on the button, unchanged.
         */
        public String getBtnText() {
            return btnText;
        }
    }
}
