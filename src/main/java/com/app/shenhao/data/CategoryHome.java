/*
 * Plain serializable bean for one home menu entry that is either built from server data or built
 * in the app. Nothing here marks which kind an entry is, so it shows only in which field is
 * filled: picturename for a server entry, localResourceId for a local one.
 */
package com.app.shenhao.data;

import java.io.Serializable;

/**
 * A home menu entry: server entries carry picturename (and aid/prizetype for invite rewards),
 * local entries a drawable in localResourceId.
 */
public class CategoryHome implements Serializable {
    private int id;
    private String name;
    private String picturename;
    private int aid;
    private String prizetype;
    /**
     * An Android resource id; the int default 0 is never a valid id, so 0 means no local drawable
     * was set.
     */
    private int localResourceId;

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

    public String getPicturename() {
        return picturename;
    }

    public void setPicturename(String picturename) {
        this.picturename = picturename;
    }

    public int getAid() {
        return aid;
    }

    public void setAid(int aid) {
        this.aid = aid;
    }

    public String getPrizetype() {
        return prizetype;
    }

    public void setPrizetype(String prizetype) {
        this.prizetype = prizetype;
    }

    public int getLocalResourceId() {
        return localResourceId;
    }

    public void setLocalResourceId(int localResourceId) {
        this.localResourceId = localResourceId;
    }
}
