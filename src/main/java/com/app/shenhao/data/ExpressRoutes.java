/*
 * A plain holder for one route step: its title, its time kept as text and a remark, each read and
 * written only through its getter and setter, with nothing checked or converted.
 */
package com.app.shenhao.data;


/**
 * One step of a shipment's route.
 */
public class ExpressRoutes {
    private String stateTitle;
    private String stateTime;
    private String stateRemark;

    public String getStateTitle() {
        return stateTitle;
    }

    public void setStateTitle(String stateTitle) {
        this.stateTitle = stateTitle;
    }

    public String getStateTime() {
        return stateTime;
    }

    public void setStateTime(String stateTime) {
        this.stateTime = stateTime;
    }

    public String getStateRemark() {
        return stateRemark;
    }

    public void setStateRemark(String stateRemark) {
        this.stateRemark = stateRemark;
    }
}
