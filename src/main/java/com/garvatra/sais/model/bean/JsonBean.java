/*
 * Models a province for the picker: the picker shows its areaName, and its cities each hold a list
 * of counties.
 */
package com.garvatra.sais.model.bean;

import com.contrarywind.interfaces.IPickerViewData;

import java.util.ArrayList;
import java.util.List;

/**
 * A province of assets/province.json, with its cities and their districts.
 */
public class JsonBean implements IPickerViewData {

    private String areaName;
    private List<CityBean> cities;

    @Override
    public String getPickerViewText() {
        return areaName;
    }

    public List<CityBean> getCityList() {
        return cities;
    }

    /**
     * The same class serves as city and as county, since both have areaName. Only the city level's
     * counties is read.
     */
    public static class CityBean {
        private String areaName;
        private List<CityBean> counties;

        public String getName() {
            return areaName;
        }

        /**
         * A new list is built on each call. A city without counties gives an empty list rather
         * than null.
         */
        public List<String> getArea() {
            List<String> names = new ArrayList<>();
            if (counties != null) {
                for (CityBean county : counties) {
                    names.add(county.areaName);
                }
            }
            return names;
        }
    }
}
