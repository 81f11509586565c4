/*
 * Keeps one user's account, company, qualification and credit data as a mutable Serializable bean,
 * with a private field and a getter and setter pair for each item. Setters store the given value
 * as is and getters hand it back unchanged, so nothing is validated, trimmed or converted on the
 * way in or out. The one exception is getOurcompanytype, which turns null into an empty string.
 * Every instance field is a primitive, a String or a Date, so standard Java serialization can
 * write the whole object.
 */
package com.app.shenhao.data;

import java.io.Serializable;
import java.util.Date;

public class UserBean implements Serializable {

    /**
     * Audit states are plain ints, not an enum, so any int can be stored where these codes are
     * used. Only these six values have names; they run from -5 to 3, and -4 to -2 are unnamed.
     */
    public static final int EXAMINETYPE_DATANONE = -1; //没有提交过审核资料。
    public static final int EXAMINETYPE_ING = 0; //正在审核
    public static final int EXAMINETYPE_SUCCESS = 1; //已通过审核
    public static final int EXAMINETYPE_FAILED = 2; //审核未通过
    public static final int EXAMINETYPE_OVERDATE  = 3; //审核已逾期
    public static final int EXAMINETYPE_TOURIST = -5; //游客

    /**
     * Starts at -1, the same value as EXAMINETYPE_DATANONE. Every other int instance field starts
     * at Java's default 0, so a bean whose setUsertype was never called reads -1 here.
     */
    private int usertype = -1; //用户类型

    /**
     * Reads 0 until set; nothing here checks that it is positive or unique.
     */
    private int id;
    public int getId() {
        return id;
    }
    public void setId(int id) {
        this.id = id;
    }

    /**
     * Kept apart from region further down; setting one never changes the other.
     */
    private String useStockRegion;
    public String getUseStockRegion(){
        return useStockRegion;
    }
    public void setUseStockRegion(String useStockRegion){
        this.useStockRegion = useStockRegion;
    }

    private String username;
    public String getUsername() {
        return username;
    }
    public void setUsername(String username) {
        this.username = username;
    }

    private String password;
    public String getPassword() {
        return password;
    }
    public void setPassword(String password) {
        this.password = password;
    }

    private String mailbox;
    public String getMailbox() {
        return mailbox;
    }
    public void setMailbox(String mailbox) {
        this.mailbox = mailbox;
    }

    private String phone;
    public String getPhone() {
        return phone;
    }
    public void setPhone(String phone) {
        this.phone = phone;
    }

    private int companyid;
    public int getCompanyid() {
        return companyid;
    }
    public void setCompanyid(int companyid) {
        this.companyid = companyid;
    }

    private String companyname;
    public String getCompanyname() {
        return companyname;
    }
    public void setCompanyname(String companyname) {
        this.companyname = companyname;
    }

    private String fullname;
    public String getFullname() {
        return fullname;
    }
    public void setFullname(String fullname) {
        this.fullname = fullname;
    }

    private String ourcompanytype;
    public String getOurcompanytype() {
        // Null becomes an empty string, so callers can use equals or isEmpty on the result without
        // a null check. For example, a fresh bean returns "" here, while getRegion on the same
        // bean returns null.
        if (ourcompanytype == null){
            return "";
        }
        return ourcompanytype;
    }
    public void setOurcompanytype(String ourcompanytype) {
        this.ourcompanytype = ourcompanytype;
    }

    private String businesslicensecode;
    public String getBusinesslicensecode() {
        return businesslicensecode;
    }
    public void setBusinesslicensecode(String businesslicensecode) {
        this.businesslicensecode = businesslicensecode;
    }

    private String region;
    public String getRegion() {
        return region;
    }
    public void setRegion(String region) {
        this.region = region;
    }

    private String address;
    public String getAddress() {
        return address;
    }
    public void setAddress(String address) {
        this.address = address;
    }

    private String legalperson;
    public String getLegalperson() {
        return legalperson;
    }
    public void setLegalperson(String legalperson) {
        this.legalperson = legalperson;
    }

    private String legalpersonid;
    public String getLegalpersonid() {
        return legalpersonid;
    }
    public void setLegalpersonid(String legalpersonid) {
        this.legalpersonid = legalpersonid;
    }

    private String companycard;
    public String getCompanycard() {
        return companycard;
    }
    public void setCompanycard(String companycard) {
        this.companycard = companycard;
    }

    /**
     * Due dates are kept as text, not as Date, and no parsing or format check happens on set or
     * get. Compare auditdate, which is a real Date.
     */
    private String cardduedate;
    public String getCardduedate() {
        return cardduedate;
    }
    public void setCardduedate(String cardduedate) {
        this.cardduedate = cardduedate;
    }

    private String managelicence;
    public String getManagelicence() {
        return managelicence;
    }
    public void setManagelicence(String managelicence) {
        this.managelicence = managelicence;
    }

    private String manageduedate;
    public String getManageduedate() {
        return manageduedate;
    }
    public void setManageduedate(String manageduedate) {
        this.manageduedate = manageduedate;
    }

    private String buylicence;
    public String getBuylicence() {
        return buylicence;
    }
    public void setBuylicence(String buylicence) {
        this.buylicence = buylicence;
    }

    private String buyduedate;
    public String getBuyduedate() {
        return buyduedate;
    }
    public void setBuyduedate(String buyduedate) {
        this.buyduedate = buyduedate;
    }

    private String avatarname;
    public String getAvatarname() {
        return avatarname;
    }
    public void setAvatarname(String avatarname) {
        this.avatarname = avatarname;
    }

    /**
     * Holds any int with no check against the EXAMINETYPE codes above; a bean that was never set
     * reads 0.
     */
    private int audittype;
    public int getAudittype() {
        return audittype;
    }
    public void setAudittype(int audittype) {
        this.audittype = audittype;
    }

    /**
     * The getter and setter pass the Date reference through without copying it. Calling setTime on
     * the returned object therefore also changes the value this bean holds.
     */
    private Date auditdate;
    public Date getAuditdate() {
        return auditdate;
    }
    public void setAuditdate(Date auditdate) {
        this.auditdate = auditdate;
    }

    private String auditer;
    public String getAuditer() {
        return auditer;
    }
    public void setAuditer(String auditer) {
        this.auditer = auditer;
    }

    private String businessmen;
    public String getBusinessmen() {
        return businessmen;
    }
    public void setBusinessmen(String businessmen) {
        this.businessmen = businessmen;
    }

    private String businessmenid;
    public String getBusinessmenid() {
        return businessmenid;
    }
    public void setBusinessmenid(String businessmenid) {
        this.businessmenid = businessmenid;
    }

    /**
     * Picture fields store strings only; the bean loads, opens or checks no image.
     */
    private String businessmenidpic;
    public String getBusinessmenidpic() {
        return businessmenidpic;
    }
    public void setBusinessmenidpic(String businessmenidpic) {
        this.businessmenidpic = businessmenidpic;
    }

    private String companypic1;
    public String getCompanypic1() {
        return companypic1;
    }
    public void setCompanypic1(String companypic1) {
        this.companypic1 = companypic1;
    }

    private String companypic2;
    public String getCompanypic2() {
        return companypic2;
    }
    public void setCompanypic2(String companypic2) {
        this.companypic2 = companypic2;
    }

    /**
     * Plain counter with no bounds; a negative number is accepted as is.
     */
    private int shopcartnumber;
    public int getShopcartnumber() {
        return shopcartnumber;
    }
    public void setShopcartnumber(int shopcartnumber) {
        this.shopcartnumber = shopcartnumber;
    }

    public int getUsertype() {
        return usertype;
    }
    public void setUsertype(int usertype) {
        this.usertype = usertype;
    }

    //合同路径
    private String paycontractpath;
    /**
     * Path fields hold strings only; no file is opened or checked here.
     */
    public String getPaycontractpath() { return paycontractpath; }
    public void setPaycontractpath(String paycontractpath) { this.paycontractpath = paycontractpath; }

    //店铺付款天数
    private int paymentdays;
    /**
     * Reads 0 when unset; no range check is done here.
     */
    public int getPaymentdays() { return paymentdays; }
    public void setPaymentdays(int paymentdays) { this.paymentdays = paymentdays; }

    //最大允许欠款(客户当月订单总额+当月未结算金额——10%可以折,如果超出不能下单
    private float maxaccount;
    /**
     * Stored as a float, which keeps only about seven significant digits. For example, 123456.78f
     * is held as exactly 123456.78125.
     */
    public float getMaxaccount() { return maxaccount; }
    public void setMaxaccount(float maxaccount) { this.maxaccount = maxaccount; }

    //客户纳入正常的定价价格：GMP代表售价 没有该值显示为0
    private String pricetype;
    public String getPricetype() { return pricetype; }
    public void setPricetype(String pricetype) { this.pricetype = pricetype; }

    private int integral;
    public int getIntegral() { return integral; }
    public void setIntegral(int integral) { this.integral = integral; }

    /**
     * The coupon count and the single coupon id string beside it are set separately; the bean does
     * not link the two.
     */
    private int couponNumber;
    public int getCouponNumber() { return couponNumber; }
    public void setCouponNumber(int couponNumber) { this.couponNumber = couponNumber; }

    private String couponid;
    public String getCouponid() { return couponid; }
    public void setCouponid(String couponid) { this.couponid = couponid; }

    //0:不开发票，1：普通发票，2：专用发票
    private int invoicetype;
    /**
     * A bean that was never set reports 0, the no-invoice code, because Java zero-fills int
     * fields.
     */
    public int getInvoicetype() { return invoicetype; }
    public void setInvoicetype(int invoicetype) { this.invoicetype = invoicetype; }

    //医疗许可证
    private String medicalinstitutionlicensepath;
    public String getMedicalinstitutionlicensepath() { return medicalinstitutionlicensepath; }
    public void setMedicalinstitutionlicensepath(String medicalinstitutionlicensepath) { this.medicalinstitutionlicensepath = medicalinstitutionlicensepath; }

    //法人证
    private String legalpersonbookpath;
    public String getLegalpersonbookpath() { return legalpersonbookpath; }
    public void setLegalpersonbookpath(String legalpersonbookpath) { this.legalpersonbookpath = legalpersonbookpath; }

    //付款方式，0代表全款,1代表分数
    private int paymenttype;
    /**
     * When unset this reads 0, which by the code comment above means full payment.
     */
    public int getPaymenttype() { return paymenttype; }
    public void setPaymenttype(int paymenttype) { this.paymenttype = paymenttype; }

    //客户当前 最大允许欠款 -客户已用欠款 >0表示还能买
    private float waitaccount;
    /**
     * Set separately from maxaccount; neither setter recomputes or checks the other, so callers
     * must keep the two consistent.
     */
    public float getWaitaccount() { return waitaccount; }
    public void setWaitaccount(float waitaccount) { this.waitaccount = waitaccount; }

    //有效期优惠券数目
    private int effitiveCouponNumber;
    /**
     * Kept apart from couponNumber; the bean does not require this count to stay at or below that
     * one.
     */
    public int getEffitiveCouponNumber() { return effitiveCouponNumber; }
    public void setEffitiveCouponNumber(int effitiveCouponNumber) { this.effitiveCouponNumber = effitiveCouponNumber; }

    //是否有默认收货地址
    private boolean hasDefaultAddress;
    /**
     * Unset booleans read false, so a fresh bean reports no default address.
     */
    public boolean isHasDefaultAddress() { return hasDefaultAddress; }
    public void setHasDefaultAddress(boolean hasDefaultAddress) { this.hasDefaultAddress = hasDefaultAddress; }

    //营业执照是否过期,true表示过期
    private boolean licenseTimeout;
    /**
     * Reads false, meaning not expired, until set. It is not derived from the due-date strings
     * above and changes only through this setter.
     */
    public boolean isLicenseTimeout() { return licenseTimeout; }
    public void setLicenseTimeout(boolean licenseTimeout) { this.licenseTimeout = licenseTimeout; }

    //邀请好友数目
    private int inviteNumber;
    public int getInviteNumber() { return inviteNumber; }
    public void setInviteNumber(int inviteNumber) { this.inviteNumber = inviteNumber; }

}
