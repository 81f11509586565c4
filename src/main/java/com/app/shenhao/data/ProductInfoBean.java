package com.app.shenhao.data;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.app.shenhao.baseframe.tool.CommonUtil;
import com.app.shenhao.baseframe.tool.FloatUtil;
import com.bumptech.glide.Glide;
import com.syderen.ylyt.drugshop.R;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

/**
 * A product as the shop lists it. Prices (originalprice list price, promoteprice sale price,
 * discountprice the price during a discount activity) and stock are per unit (company); the
 * shop may sell whole packs of minnumber units (salePriceType 1). Stock is total and per
 * warehouse (anguo, shenyang, sjz).
 */
public class ProductInfoBean implements Serializable {
    /** The stock showStock reports when stock is not checked: more than anyone buys. */
    public static final float UNCHECKED_STOCK = 99999f;

    private int id;
    private String name;
    private String commonname;
    private int cid;
    private int companyid;
    private TbAdminBean tbAdmin;
    private int state;
    private String company;
    private String norms;
    private String packnorms;
    private String standard;
    private String productcoding;
    private String productionarea;
    private String productioncompany;
    private String remarks;
    private float originalprice;
    private float promoteprice;
    private float discountprice;
    private float costprice;
    private float historyPrice;
    private int integralprice;
    private float minnumber;
    private float cartNumber;
    private float discountMaxBuyNumber;
    private float stock;
    private float anguoStock;
    private float shenyangStock;
    private float sjzStock;
    private float sale;
    private int maintype;
    private int favoriteState;
    private boolean hasExchange;
    private int activityid;
    private String activitytype;
    private String activityTitleDes;
    private ActivityDiscount activityDiscount;
    private ActivityFullreduction activityFullreduction;
    private String firstProductImageName;
    private List<String> productSingleImageNames;
    private List<String> productDetailImageNames;
    private int imageHeight;

    /**
     * Loads the product picture serverUrl + "product/" + imageName into the view, with the
     * default product picture while loading, on failure or when there is no name.
     */
    public static void glideProductImage(Context context, String serverUrl, String imageName, ImageView imageView) {
        if (context instanceof Activity && CommonUtil.isDestroy((Activity) context)) {
            return;
        }
        if (TextUtils.isEmpty(imageName)) {
            imageView.setImageResource(R.drawable.productdefaults);
            return;
        }
        Glide.with(context).load(serverUrl + "product/" + imageName)
                .placeholder(R.drawable.productdefaults).error(R.drawable.productdefaults).into(imageView);
    }

    /**
     * The unit price scaled to the sale mode: with salePriceType 1 the shop sells whole packs of
     * minnumber units, so the pack price is price x minnumber; rounded to scale decimals.
     */
    private float scalePrice(float price, int salePriceType, int scale) {
        if (salePriceType == 1 && minnumber > 0) {
            price = FloatUtil.mul(price, minnumber);
        }
        return CommonUtil.formatPrice(price, scale);
    }

    /** Whether a discount activity (限时特价) with a price of its own applies to this product. */
    private boolean discountApplies() {
        return activityid != 0 && ActivityData.DISCOUNT.equals(activitytype) && activityDiscount != null && discountprice > 0;
    }

    /** The price paid: the discount price while a discount activity applies, else the sale price. */
    public float getDiscountPrice(int salePriceType, int scale) {
        return scalePrice(discountApplies() ? discountprice : promoteprice, salePriceType, scale);
    }

    /** The normal sale price in the sale mode (see getDiscountPrice). */
    public float getPromoteprice(int salePriceType, int scale) {
        return scalePrice(promoteprice, salePriceType, scale);
    }

    /** The list price in the sale mode (see getDiscountPrice). */
    public float getOriginalprice(int salePriceType, int scale) {
        return scalePrice(originalprice, salePriceType, scale);
    }

    /**
     * The quantity that can be bought, in units. Without stock check it is UNCHECKED_STOCK. With
     * limitStock the basic company's products count the stock of the user's warehouse region
     * (安国, 石家庄 or 沈阳, in that order, as the detail page shows them); other products and
     * other regions count the total stock. With salePriceType 1 only whole packs of minnumber
     * units are sold, so the stock is rounded down to whole packs.
     */
    public float showStock(int basicCompanyID, boolean checkStock, boolean limitStock, String useStockRegion, int salePriceType) {
        if (!checkStock) {
            return UNCHECKED_STOCK;
        }
        float result = stock;
        if (limitStock && companyid == basicCompanyID && useStockRegion != null) {
            if (useStockRegion.contains("安国")) {
                result = anguoStock;
            } else if (useStockRegion.contains("石家庄")) {
                result = sjzStock;
            } else if (useStockRegion.contains("沈阳")) {
                result = shenyangStock;
            }
        }
        if (salePriceType == 1 && minnumber > 0 && result > 0) {
            result = FloatUtil.mul((float) Math.floor(FloatUtil.divide(result, minnumber, 3, BigDecimal.ROUND_HALF_UP)), minnumber);
        }
        return result;
    }

    /** The cart quantity in whole packs (cartNumber / minnumber), as shown with salePriceType 1. */
    public int getCartShowNumber() {
        if (minnumber <= 0) {
            return (int) cartNumber;
        }
        return Math.round(cartNumber / minnumber);
    }

    /** The first gallery picture: firstProductImageName, else the first single image name. */
    public String getFirstProductImageName() {
        if (TextUtils.isEmpty(firstProductImageName) && productSingleImageNames != null && !productSingleImageNames.isEmpty()) {
            return productSingleImageNames.get(0);
        }
        return firstProductImageName;
    }

    /** The pack text chosen by the packshowName setting: "norms", "standard", else packnorms. */
    public String getVisPacknorms(String packshowName) {
        String value;
        if ("norms".equalsIgnoreCase(packshowName)) {
            value = norms;
        } else if ("standard".equalsIgnoreCase(packshowName)) {
            value = standard;
        } else {
            value = packnorms;
        }
        return present(value) ? value : "";
    }

    /** The spec line: norms, led by the common name when showCommonName is on and there is one. */
    public String getGuige(boolean showCommonName) {
        String guige = present(norms) ? norms : "";
        if (showCommonName && present(commonname)) {
            return guige.isEmpty() ? commonname : commonname + " " + guige;
        }
        return guige;
    }

    /**
     * The display name: name, the pack text chosen by packshowName (or the spec when it has
     * none) and, when withProducer, the manufacturer; empty parts are left out.
     */
    public String getSyntheticalName(String packshowName, boolean withProducer) {
        StringBuilder sb = new StringBuilder(present(name) ? name : "");
        String pack = getVisPacknorms(packshowName);
        if (pack.isEmpty()) {
            pack = getGuige(false);
        }
        if (!pack.isEmpty()) {
            sb.append(' ').append(pack);
        }
        if (withProducer && present(productioncompany)) {
            sb.append(' ').append(productioncompany);
        }
        return sb.toString().trim();
    }

    private static boolean present(String s) {
        return !TextUtils.isEmpty(s) && !"null".equals(s);
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCommonname() {
        return commonname;
    }

    public void setCommonname(String commonname) {
        this.commonname = commonname;
    }

    public int getCid() {
        return cid;
    }

    public void setCid(int cid) {
        this.cid = cid;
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

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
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

    public String getStandard() {
        return standard;
    }

    public void setStandard(String standard) {
        this.standard = standard;
    }

    public String getProductcoding() {
        return productcoding;
    }

    public void setProductcoding(String productcoding) {
        this.productcoding = productcoding;
    }

    public String getProductionarea() {
        return productionarea;
    }

    public void setProductionarea(String productionarea) {
        this.productionarea = productionarea;
    }

    public String getProductioncompany() {
        return productioncompany;
    }

    public void setProductioncompany(String productioncompany) {
        this.productioncompany = productioncompany;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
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

    public float getDiscountprice() {
        return discountprice;
    }

    public void setDiscountprice(float discountprice) {
        this.discountprice = discountprice;
    }

    public float getCostprice() {
        return costprice;
    }

    public void setCostprice(float costprice) {
        this.costprice = costprice;
    }

    public float getHistoryPrice() {
        return historyPrice;
    }

    public void setHistoryPrice(float historyPrice) {
        this.historyPrice = historyPrice;
    }

    public int getIntegralprice() {
        return integralprice;
    }

    public void setIntegralprice(int integralprice) {
        this.integralprice = integralprice;
    }

    public float getMinnumber() {
        return minnumber;
    }

    public void setMinnumber(float minnumber) {
        this.minnumber = minnumber;
    }

    public float getCartNumber() {
        return cartNumber;
    }

    public void setCartNumber(float cartNumber) {
        this.cartNumber = cartNumber;
    }

    public float getDiscountMaxBuyNumber() {
        return discountMaxBuyNumber;
    }

    public void setDiscountMaxBuyNumber(float discountMaxBuyNumber) {
        this.discountMaxBuyNumber = discountMaxBuyNumber;
    }

    public float getStock() {
        return stock;
    }

    public void setStock(float stock) {
        this.stock = stock;
    }

    public float getAnguoStock() {
        return anguoStock;
    }

    public void setAnguoStock(float anguoStock) {
        this.anguoStock = anguoStock;
    }

    public float getShenyangStock() {
        return shenyangStock;
    }

    public void setShenyangStock(float shenyangStock) {
        this.shenyangStock = shenyangStock;
    }

    public float getSjzStock() {
        return sjzStock;
    }

    public void setSjzStock(float sjzStock) {
        this.sjzStock = sjzStock;
    }

    public float getSale() {
        return sale;
    }

    public void setSale(float sale) {
        this.sale = sale;
    }

    public int getMaintype() {
        return maintype;
    }

    public void setMaintype(int maintype) {
        this.maintype = maintype;
    }

    public int getFavoriteState() {
        return favoriteState;
    }

    public void setFavoriteState(int favoriteState) {
        this.favoriteState = favoriteState;
    }

    public boolean isHasExchange() {
        return hasExchange;
    }

    public void setHasExchange(boolean hasExchange) {
        this.hasExchange = hasExchange;
    }

    public int getActivityid() {
        return activityid;
    }

    public void setActivityid(int activityid) {
        this.activityid = activityid;
    }

    public String getActivitytype() {
        return activitytype;
    }

    public void setActivitytype(String activitytype) {
        this.activitytype = activitytype;
    }

    public String getActivityTitleDes() {
        return activityTitleDes;
    }

    public void setActivityTitleDes(String activityTitleDes) {
        this.activityTitleDes = activityTitleDes;
    }

    public ActivityDiscount getActivityDiscount() {
        return activityDiscount;
    }

    public void setActivityDiscount(ActivityDiscount activityDiscount) {
        this.activityDiscount = activityDiscount;
    }

    public ActivityFullreduction getActivityFullreduction() {
        return activityFullreduction;
    }

    public void setActivityFullreduction(ActivityFullreduction activityFullreduction) {
        this.activityFullreduction = activityFullreduction;
    }

    public void setFirstProductImageName(String firstProductImageName) {
        this.firstProductImageName = firstProductImageName;
    }

    public List<String> getProductSingleImageNames() {
        return productSingleImageNames;
    }

    public void setProductSingleImageNames(List<String> productSingleImageNames) {
        this.productSingleImageNames = productSingleImageNames;
    }

    public List<String> getProductDetailImageNames() {
        return productDetailImageNames;
    }

    public void setProductDetailImageNames(List<String> productDetailImageNames) {
        this.productDetailImageNames = productDetailImageNames;
    }

    public int getImageHeight() {
        return imageHeight;
    }

    public void setImageHeight(int imageHeight) {
        this.imageHeight = imageHeight;
    }
}
