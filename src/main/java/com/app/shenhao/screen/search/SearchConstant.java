/*
 * String keys that tag which kind of search a screen runs; the order list fragment passes
 * SEARCHTYPE_ORDER when it reopens the search title screen.
 */
package com.app.shenhao.screen.search;

public class SearchConstant {
    //搜索产品
    public static final String  SEARCHTYPE_ALLPRODUCT = "search_product";
    //搜索类别
    public static final String  SEARCHTYPE_CATEGOTY = "search_category";
    //搜索逛类别
    public static final String  SEARCHTYPE_SHOPCIDCATEGOTY = "search_shopcidcategory";
    //搜索店铺产品
    public static final String  SEARCHTYPE_STOREPRODUCT = "search_storeproduct";
    //搜索订单
    public static final String  SEARCHTYPE_ORDER = "search_order";
}
