/*
 * Holds one saved product entry: product and user ids, a nested ProductInfoBean, name, code, date,
 * saved price and a local selection flag. Values arrive only through the setters. The price getter
 * is the only method with logic.
 */
package com.syderen.drugshop.data;

import com.app.baseframe.tool.CommonUtil;

//加入收藏表
public class Favorite {

    private int id;  //主键自增
    private int pid; //商品编号
    private int uid;  //用户编号
    private ProductInfoBean product;
    private String productname; //商品名称
    private String productcoding; //生产编号
    private String collectiondate; //收藏日期
    private Float collectionprice; //收藏价格
    private boolean chose; //商品是否选中，不需要接口返回

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getPid() {
        return pid;
    }

    public void setPid(int pid) {
        this.pid = pid;
    }

    public String getProductname() {
        return productname;
    }

    public void setProductname(String productname) {
        this.productname = productname;
    }

    public String getProductcoding() {
        return productcoding;
    }

    public void setProductcoding(String productcoding) {
        this.productcoding = productcoding;
    }

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public String getCollectiondate() {
        return collectiondate;
    }

    public void setCollectiondate(String collectiondate) {
        this.collectiondate = collectiondate;
    }

    /**
     * Takes a status and a multiplier instead of being a plain getter. With status 1, the price is
     * multiplied and passed to CommonUtil.formatPrice3 with the status, so 10.0 and 0.5 become
     * formatPrice3(5.0, 1). Any other status returns the stored Float unchanged. A null price
     * throws NullPointerException on unboxing under status 1.
     */
    public Float getCollectionprice(int productStatus, float dollarMultiple) {
        if(productStatus == 1){
            return CommonUtil.formatPrice3(collectionprice*dollarMultiple,productStatus);
        }
        return collectionprice;
    }

    public void setCollectionprice(Float collectionprice) {
        this.collectionprice = collectionprice;
    }

    public boolean isChose() {
        return chose;
    }

    public void setChose(boolean chose) {
        this.chose = chose;
    }

    public ProductInfoBean getProduct() {
        return product;
    }

    public void setProduct(ProductInfoBean product) {
        this.product = product;
    }
}
