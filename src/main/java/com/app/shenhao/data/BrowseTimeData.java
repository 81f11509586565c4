/*
 * Groups BrowseLog entries under one time text. Nothing here sorts or filters the list, and time
 * is kept exactly as it was set.
 */
package com.app.shenhao.data;

import java.io.Serializable;
import java.util.List;

/**
 * The products viewed on one day.
 */
public class BrowseTimeData implements Serializable {
    private String time;
    private List<BrowseLog> browseLogList;

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public List<BrowseLog> getBrowseLogList() {
        return browseLogList;
    }

    public void setBrowseLogList(List<BrowseLog> browseLogList) {
        this.browseLogList = browseLogList;
    }
}
