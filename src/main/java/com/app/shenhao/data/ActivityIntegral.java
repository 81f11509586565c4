package com.app.shenhao.data;

import java.io.Serializable;

/**
 * A store's points activity: fullnumber is the number of points rewarded.
 */
public class ActivityIntegral implements Serializable {
    private int fullnumber;

    public int getFullnumber() {
        return fullnumber;
    }

    public void setFullnumber(int fullnumber) {
        this.fullnumber = fullnumber;
    }
}
