/*
 * Holds the search-type tags that choose what a search screen looks for; the order list passes
 * SEARCHTYPE_ORDER when it reopens the search title screen.
 */
package com.syderen.drugshop.search;

public class SearchConstant {
    public static final String SEARCHTYPE_ALLPRODUCT="search_product";
    public static final String SEARCHTYPE_CATEGOTY="search_category";
    public static final String SEARCHTYPE_SHOPCIDCATEGOTY="search_shopcidcategory";
    public static final String SEARCHTYPE_STOREPRODUCT="search_storeproduct";
    public static final String SEARCHTYPE_ORDER="search_order";
}
