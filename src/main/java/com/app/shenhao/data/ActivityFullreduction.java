package com.app.shenhao.data;

import java.io.Serializable;
import java.util.List;

/**
 * A full-reduction rule: aftype BYAMOUNT or BYNUMBER, its text (e.g. 满1000减50) and products;
 * companyid 1 means across stores. pageIndex and hasMore are the client's paging of productList.
 */
public class ActivityFullreduction implements Serializable {
    /** aftype of a reduction by amount (满减). */
    public static final String BYAMOUNT = "amount";
    /** aftype of a discount by number of items (满折). */
    public static final String BYNUMBER = "number";

    private int id;
    private int companyid;
    private String aftype;
    private String fullDesContent;
    private List<ProductInfoBean> productList;
    private int pageIndex;
    private boolean hasMore;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getCompanyid() {
        return companyid;
    }

    public void setCompanyid(int companyid) {
        this.companyid = companyid;
    }

    public String getAftype() {
        return aftype;
    }

    public void setAftype(String aftype) {
        this.aftype = aftype;
    }

    public String getFullDesContent() {
        return fullDesContent;
    }

    public void setFullDesContent(String fullDesContent) {
        this.fullDesContent = fullDesContent;
    }

    public List<ProductInfoBean> getProductList() {
        return productList;
    }

    public void setProductList(List<ProductInfoBean> productList) {
        this.productList = productList;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    public boolean isHasMore() {
        return hasMore;
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }
}
