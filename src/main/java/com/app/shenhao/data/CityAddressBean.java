/*
 * Three-level region tree: a province holds CityBean cities, and each city holds its districts as
 * plain strings. Unlike the other beans it is not Serializable. A JSON mapper that fills fields by
 * name, such as Gson, needs the field names to match the asset's keys.
 */
package com.app.shenhao.data;

import java.util.List;

/**
 * A province with its cities and their districts, from the chinaaddress.json asset.
 */
public class CityAddressBean {
    private String name;
    private List<CityAddressBean.CityBean> city;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<CityAddressBean.CityBean> getCity() {
        return city;
    }

    public void setCity(List<CityAddressBean.CityBean> city) {
        this.city = city;
    }

    /**
     * Static, so a CityBean can be created without a province instance, which reflection-based
     * JSON mappers such as Gson need.
     */
    public static class CityBean {
        private String name;
        private List<String> area;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public List<String> getArea() {
            return area;
        }

        public void setArea(List<String> area) {
            this.area = area;
        }
    }
}
