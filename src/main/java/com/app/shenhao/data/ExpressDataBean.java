/*
 * Holds one group of couriers: the initia letter and the list of companies under it, each known
 * only by its name, with plain getters and setters and no checks.
 */
package com.app.shenhao.data;

import java.util.List;

/**
 * Couriers under one initial letter, from the express.json asset.
 */
public class ExpressDataBean {
    private String initia;
    private List<ExpressDataBean.ExpressCompany> company;

    public String getInitia() {
        return initia;
    }

    public void setInitia(String initia) {
        this.initia = initia;
    }

    public List<ExpressDataBean.ExpressCompany> getCompany() {
        return company;
    }

    public void setCompany(List<ExpressDataBean.ExpressCompany> company) {
        this.company = company;
    }

    /**
     * One courier of the group; name is its only field.
     */
    public static class ExpressCompany {
        private String name;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }
}
