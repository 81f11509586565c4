package com.app.shenhao.event;


/**
 * Asks the simple home page to reload its product list with the given search word, categories
 * and producing area.
 */
public class EventOfUpdateJijianProduct {
    private String searchNameKeyword;
    private int firstCid;
    private int secondCid;
    private String areaStr;

    public String getSearchNameKeyword() {
        return searchNameKeyword;
    }

    public void setSearchNameKeyword(String searchNameKeyword) {
        this.searchNameKeyword = searchNameKeyword;
    }

    public int getFirstCid() {
        return firstCid;
    }

    public void setFirstCid(int firstCid) {
        this.firstCid = firstCid;
    }

    public int getSecondCid() {
        return secondCid;
    }

    public void setSecondCid(int secondCid) {
        this.secondCid = secondCid;
    }

    public String getAreaStr() {
        return areaStr;
    }

    public void setAreaStr(String areaStr) {
        this.areaStr = areaStr;
    }
}
