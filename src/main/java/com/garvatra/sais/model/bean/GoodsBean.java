/*
 * Describes one item of the points shop as getGoodList returns it. Being Serializable lets a
 * GoodsBean be put into an Intent or Bundle to pass between screens.
 */
package com.garvatra.sais.model.bean;

import java.io.Serializable;

/**
 * Goods of the points shop.
 */
public class GoodsBean implements Serializable {
    /**
     * id is an int, matching the int query of getGoods.
     */
    private int id;
    private String name;
    private String img;
    private String depict;
    /**
     * Gson leaves an int field at 0 when its key is missing, so an absent unitpoints, count or
     * selectedcount reads as 0.
     */
    private int unitpoints;
    private int count;
    private int selectedcount;
    private String unit;
    /**
     * price is a Double object, so it stays null when the key is absent. Unboxing a null price
     * into a double throws. price has no setter, and createtime has no getter.
     */
    private Double price;
    private String createtime;
    private String updatetime;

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

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getDepict() {
        return depict;
    }

    public void setDepict(String depict) {
        this.depict = depict;
    }

    public int getUnitpoints() {
        return unitpoints;
    }

    public void setUnitpoints(int unitpoints) {
        this.unitpoints = unitpoints;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getSelectedcount() {
        return selectedcount;
    }

    public void setSelectedcount(int selectedcount) {
        this.selectedcount = selectedcount;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public Double getPrice() {
        return price;
    }

    public void setCreatetime(String createtime) {
        this.createtime = createtime;
    }

    public String getUpdatetime() {
        return updatetime;
    }

    public void setUpdatetime(String updatetime) {
        this.updatetime = updatetime;
    }
}
