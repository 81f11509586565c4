/*
 * Plain serializable bean for one saved delivery address, so a whole address can be passed between
 * screens as one object. It keeps the server fields next to the client-only selected flag. That
 * flag starts false on every new instance and changes only through setSelected.
 */
package com.app.shenhao.data;

import java.io.Serializable;

/**
 * A delivery address: fuzzyAddress is the region part, detailedAddress the street part,
 * defaul 1 marks the default address; selected is client state.
 */
public class AddressBean implements Serializable {
    private int id;
    private String addressee;
    private String telephone;
    private String fuzzyAddress;
    private String detailedAddress;
    /**
     * An int, not a boolean: only 1 marks the default, so the 0 of an unset field means not
     * default.
     */
    private int defaul;
    private String code;
    /**
     * Not part of the server data; it starts false and is set only by setSelected.
     */
    private boolean selected;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getAddressee() {
        return addressee;
    }

    public void setAddressee(String addressee) {
        this.addressee = addressee;
    }

    public String getTelephone() {
        return telephone;
    }

    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }

    public String getFuzzyAddress() {
        return fuzzyAddress;
    }

    public void setFuzzyAddress(String fuzzyAddress) {
        this.fuzzyAddress = fuzzyAddress;
    }

    public String getDetailedAddress() {
        return detailedAddress;
    }

    public void setDetailedAddress(String detailedAddress) {
        this.detailedAddress = detailedAddress;
    }

    public int getDefaul() {
        return defaul;
    }

    public void setDefaul(int defaul) {
        this.defaul = defaul;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
