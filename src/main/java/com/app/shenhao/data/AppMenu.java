package com.app.shenhao.data;

import java.io.Serializable;

/**
 * One configuration entry of the app menu (key menuname, value menuvalue) with its company name.
 */
public class AppMenu implements Serializable {
    private String menuname;
    private String menuvalue;
    private String companyname;

    public String getMenuname() {
        return menuname;
    }

    public void setMenuname(String menuname) {
        this.menuname = menuname;
    }

    public String getMenuvalue() {
        return menuvalue;
    }

    public void setMenuvalue(String menuvalue) {
        this.menuvalue = menuvalue;
    }

    public String getCompanyname() {
        return companyname;
    }

    public void setCompanyname(String companyname) {
        this.companyname = companyname;
    }
}
