package com.app.shenhao.data;


/**
 * The latest app version of the store: versioncode, the apk file name, forcetype 0 optional.
 */
public class AppVersion {
    private int versioncode;
    private String packagename;
    private int forcetype;

    public int getVersioncode() {
        return versioncode;
    }

    public void setVersioncode(int versioncode) {
        this.versioncode = versioncode;
    }

    public String getPackagename() {
        return packagename;
    }

    public void setPackagename(String packagename) {
        this.packagename = packagename;
    }

    public int getForcetype() {
        return forcetype;
    }

    public void setForcetype(int forcetype) {
        this.forcetype = forcetype;
    }
}
