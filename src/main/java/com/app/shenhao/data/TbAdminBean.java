/*
 * Holds one account and store profile as a Serializable bean. It covers login details, contact
 * data, role and audit fields, store display settings such as slogan, pictures and open-screen
 * images, licence, identity-photo and bank fields, and store activity objects. Most setters store
 * values as given. The username, password, salt, fullname, eMail, sex, address and phone setters
 * first trim surrounding whitespace and pass null through. Nothing validates fields or links them
 * to each other, so counts and lists describing the same thing must be kept in step by the caller.
 */
package com.app.shenhao.data;

import java.io.Serializable;
import java.util.List;

public class TbAdminBean implements Serializable {


    /**
     * Primitive float, so it reads 0 until set; the bean never compares it with any order amount.
     */
    private float minpayamount;

    private int choice;

    private String slogan;

    private String picture;

    /**
     * id and companyID are primitive ints that read 0 until set, unlike roleId, a boxed Long that
     * reads null.
     */
    private int id;

    private String username;

    private String password;

    private String websiteaddress;

    private String salt;

    private String fullname;

    private String eMail;

    private String sex;

    private String birthday;

    private String region;//地区

    private String address;

    private String phone;

    private Long roleId;

    private String roleName;//角色名

    private String auditDate;

    /**
     * No allowed values for auditType are defined in this class, and auditDate beside it is plain
     * text that is never parsed.
     */
    private int auditType;

    private String auditer;

    private String avatarName;

    private String businessLeader;

    private int companyID;

    /**
     * The LogisticsBean is held by reference and stays null until setLogisticsData is called.
     */
    private LogisticsBean logisticsData;

    /**
     * openscreentype sits beside the two open-screen picture strings, but nothing here ties its
     * value to which picture is used.
     */
    private int openscreentype;

    private String openscreenpic1;

    private String openscreenpic2;

    //租客信息
    private String onid;

    /**
     * Independent of onid above: setting one never updates the other, and the list is stored by
     * reference.
     */
    private List<String> onids;

    /**
     * The order items are stored and returned without copying.
     */
    private List<OrderItemBean> orderItemList;

    /**
     * Read through isChosed(); false until set.
     */
    private boolean chosed;

    /**
     * Plain strings stored by reference; this class sets no limit on their number or content.
     */
    private List<String> hotproducts;

    private String activityTitle;

    private String invoiceDes;//发票说明

    /**
     * Stored by reference and independent of storeProductSize, a separate int that need not equal
     * this list's size.
     */
    private List<ProductInfoBean> storeRemmendProducts; //店铺推荐产品

    private ActivityIntegral storeIntegral; //店铺积分活动

    private ActivityCoupon payCoupon;       //店铺打折券


    //运营中心审核信息
    private String cloudBusinessLeader;

    private String cloudAdmin;

    private String publicAccountName;

    private String publicAccountCode;

    private String publicBankName;

    /**
     * businessLicenseCode and licenceNumber are separate strings, and nothing here checks one
     * against the other.
     */
    private String businessLicenseCode;

    private String licenceNumber;

    /**
     * Boxed Float, so unlike minpayamount it can be null, and unboxing it while unset throws
     * NullPointerException.
     */
    private Float totalAmount;

    /**
     * The identity-photo fields hold strings only; this class neither loads nor checks what they
     * refer to.
     */
    private String idPhotoPositive;

    private String idPhotoNegative;

    private String legalPerson;

    private String warrantyAgreement;

    private String businessLicense3;

    private int storeProductSize;


    public float getMinpayamount() {
        return minpayamount;
    }

    public void setMinpayamount(float minpayamount) {
        this.minpayamount = minpayamount;
    }

    public int getStoreProductSize() {
        return storeProductSize;
    }

    public void setStoreProductSize(int storeProductSize) {
        this.storeProductSize = storeProductSize;
    }

    public int getChoice() {
        return choice;
    }

    public void setChoice(int choice) {
        this.choice = choice;
    }

    public String getPicture() {
        return picture;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }

    public String getSlogan() {
        return slogan;
    }

    public void setSlogan(String slogan) {
        this.slogan = slogan;
    }

    public int getAuditType() {
        return auditType;
    }

    public void setAuditType(int auditType) {
        this.auditType = auditType;
    }

    public String getAuditDate() {
        return auditDate;
    }

    public void setAuditDate(String auditDate) {
        this.auditDate = auditDate;
    }

    public String getAuditer() {
        return auditer;
    }

    public void setAuditer(String auditer) {
        this.auditer = auditer;
    }

    public String getAvatarName() {
        return avatarName;
    }

    public void setAvatarName(String avatarName) {
        this.avatarName = avatarName;
    }

    public Float getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(Float totalAmount) {
        this.totalAmount = totalAmount;
    }

    public String getIdPhotoPositive() {
        return idPhotoPositive;
    }

    public void setIdPhotoPositive(String idPhotoPositive) {
        this.idPhotoPositive = idPhotoPositive;
    }

    public String getIdPhotoNegative() {
        return idPhotoNegative;
    }

    public void setIdPhotoNegative(String idPhotoNegative) {
        this.idPhotoNegative = idPhotoNegative;
    }

    public String getLegalPerson() {
        return legalPerson;
    }

    public void setLegalPerson(String legalPerson) {
        this.legalPerson = legalPerson;
    }

    public String getWarrantyAgreement() {
        return warrantyAgreement;
    }

    public void setWarrantyAgreement(String warrantyAgreement) {
        this.warrantyAgreement = warrantyAgreement;
    }

    public String getBusinessLicense3() {
        return businessLicense3;
    }

    public void setBusinessLicense3(String businessLicense3) {
        this.businessLicense3 = businessLicense3;
    }

    public String getBusinessLicenseCode() {
        return businessLicenseCode;
    }

    public void setBusinessLicenseCode(String businessLicenseCode) {
        this.businessLicenseCode = businessLicenseCode;
    }

    public String getLicenceNumber() {
        return licenceNumber;
    }

    public void setLicenceNumber(String licenceNumber) {
        this.licenceNumber = licenceNumber;
    }

    public String getRegion() {
        return region;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public String getBusinessLeader() {
        return businessLeader;
    }

    public void setBusinessLeader(String businessLeader) {
        this.businessLeader = businessLeader;
    }

    public String getCloudBusinessLeader() {
        return cloudBusinessLeader;
    }

    public void setCloudBusinessLeader(String cloudBusinessLeader) {
        this.cloudBusinessLeader = cloudBusinessLeader;
    }

    public String getCloudAdmin() {
        return cloudAdmin;
    }

    public void setCloudAdmin(String cloudAdmin) {
        this.cloudAdmin = cloudAdmin;
    }

    public int getCompanyID() {
        return companyID;
    }

    public void setCompanyID(int companyID) {
        this.companyID = companyID;
    }

    public String getPublicAccountName() {
        return publicAccountName;
    }

    public void setPublicAccountName(String publicAccountName) {
        this.publicAccountName = publicAccountName;
    }

    public String getPublicAccountCode() {
        return publicAccountCode;
    }

    public void setPublicAccountCode(String publicAccountCode) {
        this.publicAccountCode = publicAccountCode;
    }

    public String getPublicBankName() {
        return publicBankName;
    }

    public void setPublicBankName(String publicBankName) {
        this.publicBankName = publicBankName;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        // Trims leading and trailing whitespace, so "  shop01 " is stored as "shop01", an
        // all-space name becomes an empty string rather than null, and null stays null.
        this.username = username == null ? null : username.trim();
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        // Trimmed the same way as the username, so spaces at either end of a password are dropped
        // before storage.
        this.password = password == null ? null : password.trim();
    }

    public String getWebsiteaddress() {
        return websiteaddress;
    }

    public void setWebsiteaddress(String websiteaddress) {
        this.websiteaddress = websiteaddress;
    }

    public String getSalt() {
        return salt;
    }

    public void setSalt(String salt) {
        // Trimmed like the other login fields, so whitespace at the ends of the salt is lost.
        this.salt = salt == null ? null : salt.trim();
    }

    public String getFullname() {
        return fullname;
    }

    public void setFullname(String fullname) {
        this.fullname = fullname == null ? null : fullname.trim();
    }

    /**
     * The accessors are named geteMail and seteMail for the eMail field, and code that looks them
     * up by name must use this exact spelling.
     */
    public String geteMail() {
        return eMail;
    }

    public void seteMail(String eMail) {
        this.eMail = eMail == null ? null : eMail.trim();
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex == null ? null : sex.trim();
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        // Unlike the trimming setters, birthday, roleName and websiteaddress are stored exactly as
        // given.
        this.birthday = birthday;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address == null ? null : address.trim();
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        // Only whitespace at the ends is removed; inner spaces or dashes in the number are kept.
        this.phone = phone == null ? null : phone.trim();
    }

    public Long getRoleId() {
        return roleId;
    }

    public void setRoleId(Long roleId) {
        this.roleId = roleId;
    }

    public String getOnid() {
        return onid;
    }

    public void setOnid(String onid) {
        this.onid = onid;
    }

    public List<String> getOnids() {
        return onids;
    }

    public void setOnids(List<String> onids) {
        // Stores the caller's list itself, so later changes to that list show up here.
        this.onids = onids;
    }

    public List<OrderItemBean> getOrderItemList() {
        return orderItemList;
    }

    public void setOrderItemList(List<OrderItemBean> orderItemList) {
        this.orderItemList = orderItemList;
    }

    public boolean isChosed() {
        return chosed;
    }

    public void setChosed(boolean chosed) {
        this.chosed = chosed;
    }

    public LogisticsBean getLogisticsData() {
        return logisticsData;
    }

    public void setLogisticsData(LogisticsBean logisticsData) {
        this.logisticsData = logisticsData;
    }

    public String getOpenscreenpic1() {
        return openscreenpic1;
    }

    public void setOpenscreenpic1(String openscreenpic1) {
        this.openscreenpic1 = openscreenpic1;
    }

    public String getOpenscreenpic2() {
        return openscreenpic2;
    }

    public void setOpenscreenpic2(String openscreenpic2) {
        this.openscreenpic2 = openscreenpic2;
    }

    public int getOpenscreentype() {
        return openscreentype;
    }

    public void setOpenscreentype(int openscreentype) {
        this.openscreentype = openscreentype;
    }

    public String getInvoiceDes() {
        return invoiceDes;
    }

    public void setInvoiceDes(String invoiceDes) {
        this.invoiceDes = invoiceDes;
    }

    public List<String> getHotproducts() {
        return hotproducts;
    }

    public void setHotproducts(List<String> hotproducts) {
        this.hotproducts = hotproducts;
    }

    public String getActivityTitle() {
        return activityTitle;
    }

    public void setActivityTitle(String activityTitle) {
        this.activityTitle = activityTitle;
    }

    public List<ProductInfoBean> getStoreRemmendProducts() {
        return storeRemmendProducts;
    }

    public void setStoreRemmendProducts(List<ProductInfoBean> storeRemmendProducts) {
        this.storeRemmendProducts = storeRemmendProducts;
    }

    public ActivityIntegral getStoreIntegral() {
        return storeIntegral;
    }

    public void setStoreIntegral(ActivityIntegral storeIntegral) {
        this.storeIntegral = storeIntegral;
    }

    /**
     * The store integral and pay coupon objects are held by reference and returned as the same
     * instances.
     */
    public ActivityCoupon getPayCoupon() {
        return payCoupon;
    }

    public void setPayCoupon(ActivityCoupon payCoupon) {
        this.payCoupon = payCoupon;
    }
}
