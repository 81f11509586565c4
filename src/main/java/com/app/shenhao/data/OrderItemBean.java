/*
 * Holds one line of a cart, order or exchange and turns its stored per-unit values into the
 * numbers shown for the shop's sale mode. Every show*price method goes through scalePrice, which
 * multiplies by minnumber only in pack mode and then rounds, while showNumber divides the quantity
 * the other way. Exchange lines nest as further OrderItemBeans in exchangeItemList. Review
 * pictures live in two transient lists that addImagetoView fills together, so matching positions
 * stay paired as long as nothing adds to one list alone.
 */
package com.app.shenhao.data;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import com.app.shenhao.baseframe.tool.CommonUtil;
import com.app.shenhao.baseframe.tool.FloatUtil;
import java.io.File;
import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * A cart row, an order line or an add-on (exchange) line. Prices are per unit; number and
 * minnumber are in units (the productname "运费" marks the freight line). status: Buying,
 * waitRefund, RefundFinish, RefundRefuse. The show* methods give values in the sale mode:
 * with salePriceType 1 the shop sells packs of minnumber units.
 */
public class OrderItemBean implements Serializable {
    private int id;
    private int oid;
    private int pid;
    private ProductInfoBean product;
    private TbAdminBean tbAdmin;
    private String productname;
    private String packnorms;
    private String status;
    /**
     * Quantities are floats, so fractional units are possible; a minnumber of 0 or below means no
     * pack size, and the show methods then leave values unscaled.
     */
    private float number;
    private float minnumber;
    private float originalprice;
    private float promoteprice;
    private float total;
    private float bargainPrice;
    private float invoiceprice;
    private float lastInvoiceprice;
    private float changeInvoiceDanjia;
    private float refundNumber;
    private boolean chosed;
    /**
     * exchangestate and exchangeMaxNum are plain ints with no range checked here.
     */
    private int exchangestate;
    private int exchangeMaxNum;
    /**
     * exchangeItemList may be null, since unlike the transient lists it has no lazy getter.
     */
    private List<OrderItemBean> exchangeItemList;
    private Review review;

    /** Review pictures picked on this device: kept out of JSON (client only). */
    private transient List<File> imageFileList;
    /**
     * Drawable is not Serializable, so this list must be transient for the item to be written at
     * all; after reading back, both lists are null until their getters recreate them empty.
     */
    private transient List<Drawable> addImgList;

    /** A price per unit in the sale mode: per pack of minnumber units with salePriceType 1; rounded to scale. */
    private float scalePrice(float price, int salePriceType, int scale) {
        // Example: price 2.5 per unit, minnumber 10, salePriceType 1 gives 25 per pack before
        // rounding; any other salePriceType, or minnumber 0, keeps 2.5. The minnumber test stops a
        // missing pack size from zeroing the price.
        if (salePriceType == 1 && minnumber > 0) {
            price = FloatUtil.mul(price, minnumber);
        }
        // Rounding comes after scaling, so a pack price is rounded once from the exact product,
        // not built from an already rounded unit price.
        return CommonUtil.formatPrice(price, scale);
    }

    /** The quantity in packs (number / minnumber), as shown with salePriceType 1. */
    public float showNumber() {
        // Without a pack size the raw unit count is returned, which also avoids dividing by zero.
        if (minnumber <= 0) {
            return number;
        }
        // Example: number 25, minnumber 10 gives 2.5 packs; number 10, minnumber 3 asks for 2
        // decimals rounding half up, 3.33. It takes no salePriceType, so when to show it is left
        // to callers.
        return FloatUtil.divide(number, minnumber, 2, BigDecimal.ROUND_HALF_UP);
    }

    /**
     * The four show*price methods differ only in which stored price they hand to scalePrice; a new
     * price shown in pack mode belongs on the same helper.
     */
    public float showPromoteprice(int salePriceType, int scale) {
        return scalePrice(promoteprice, salePriceType, scale);
    }

    public float showOriginalprice(int salePriceType, int scale) {
        return scalePrice(originalprice, salePriceType, scale);
    }

    public float showInvoiceprice(int salePriceType, int scale) {
        return scalePrice(invoiceprice, salePriceType, scale);
    }

    public float showLastInvoiceprice(int salePriceType, int scale) {
        return scalePrice(lastInvoiceprice, salePriceType, scale);
    }

    /** Adds a picture for the review: the drawable to show and the file to upload. */
    public void addImagetoView(BitmapDrawable drawable, File file) {
        // Both lists are made on first use by their getters, so this works on a fresh item and on
        // one read back from a stream.
        getAddImgList().add(drawable);
        getImageFileList().add(file);
    }

    public List<File> getImageFileList() {
        // The returned list is the live field, so a caller adding to it changes the item, and the
        // drawable list does not grow with it.
        if (imageFileList == null) {
            imageFileList = new ArrayList<>();
        }
        return imageFileList;
    }

    public List<Drawable> getAddImgList() {
        if (addImgList == null) {
            addImgList = new ArrayList<>();
        }
        return addImgList;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getOid() {
        return oid;
    }

    public void setOid(int oid) {
        this.oid = oid;
    }

    public int getPid() {
        return pid;
    }

    public void setPid(int pid) {
        this.pid = pid;
    }

    public ProductInfoBean getProduct() {
        return product;
    }

    public void setProduct(ProductInfoBean product) {
        this.product = product;
    }

    public TbAdminBean getTbAdmin() {
        return tbAdmin;
    }

    public void setTbAdmin(TbAdminBean tbAdmin) {
        this.tbAdmin = tbAdmin;
    }

    public String getProductname() {
        return productname;
    }

    public void setProductname(String productname) {
        this.productname = productname;
    }

    public String getPacknorms() {
        return packnorms;
    }

    public void setPacknorms(String packnorms) {
        this.packnorms = packnorms;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public float getNumber() {
        return number;
    }

    public void setNumber(float number) {
        this.number = number;
    }

    public float getMinnumber() {
        return minnumber;
    }

    public void setMinnumber(float minnumber) {
        this.minnumber = minnumber;
    }

    public float getOriginalprice() {
        return originalprice;
    }

    public void setOriginalprice(float originalprice) {
        this.originalprice = originalprice;
    }

    public float getPromoteprice() {
        return promoteprice;
    }

    public void setPromoteprice(float promoteprice) {
        this.promoteprice = promoteprice;
    }

    public float getTotal() {
        return total;
    }

    public void setTotal(float total) {
        this.total = total;
    }

    public float getBargainPrice() {
        return bargainPrice;
    }

    public void setBargainPrice(float bargainPrice) {
        this.bargainPrice = bargainPrice;
    }

    public float getInvoiceprice() {
        return invoiceprice;
    }

    public void setInvoiceprice(float invoiceprice) {
        this.invoiceprice = invoiceprice;
    }

    public float getLastInvoiceprice() {
        return lastInvoiceprice;
    }

    public void setLastInvoiceprice(float lastInvoiceprice) {
        this.lastInvoiceprice = lastInvoiceprice;
    }

    public float getChangeInvoiceDanjia() {
        return changeInvoiceDanjia;
    }

    public void setChangeInvoiceDanjia(float changeInvoiceDanjia) {
        this.changeInvoiceDanjia = changeInvoiceDanjia;
    }

    public float getRefundNumber() {
        return refundNumber;
    }

    public void setRefundNumber(float refundNumber) {
        this.refundNumber = refundNumber;
    }

    public boolean getChosed() {
        return chosed;
    }

    public void setChosed(boolean chosed) {
        this.chosed = chosed;
    }

    public int getExchangestate() {
        return exchangestate;
    }

    public void setExchangestate(int exchangestate) {
        this.exchangestate = exchangestate;
    }

    public int getExchangeMaxNum() {
        return exchangeMaxNum;
    }

    public void setExchangeMaxNum(int exchangeMaxNum) {
        this.exchangeMaxNum = exchangeMaxNum;
    }

    public List<OrderItemBean> getExchangeItemList() {
        return exchangeItemList;
    }

    /**
     * Stores the list as given; later changes to the caller's list show up here.
     */
    public void setExchangeItemList(List<OrderItemBean> exchangeItemList) {
        this.exchangeItemList = exchangeItemList;
    }

    public Review getReview() {
        return review;
    }

    public void setReview(Review review) {
        this.review = review;
    }
}
