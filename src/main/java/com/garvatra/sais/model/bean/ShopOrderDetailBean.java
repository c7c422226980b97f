/*
 * Holds one goods row of an order: the ids of its order and goods, the count, unit and total
 * points, the users, and optionally the goods itself as a GoodsBean. The row is filled through its
 * setters, but only id, count, totalpoints and goodsBean can be read back here.
 */
package com.garvatra.sais.model.bean;

import java.io.Serializable;

/**
 * One goods row of a points-shop order.
 */
public class ShopOrderDetailBean implements Serializable {
    private int id;
    private int orderid;
    private int goodsid;
    private int count;
    private int unitpoints;
    private int totalpoints;
    private int createuser;
    private int updateuser;
    private GoodsBean goodsBean;

    public int getId() {
        return id;
    }

    public void setOrderid(int orderid) {
        this.orderid = orderid;
    }

    public void setGoodsid(int goodsid) {
        this.goodsid = goodsid;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setUnitpoints(int unitpoints) {
        this.unitpoints = unitpoints;
    }

    public int getTotalpoints() {
        return totalpoints;
    }

    /**
     * Not derived from count and unitpoints. A row set to count 3 and unitpoints 20 keeps whatever
     * total is set, and holds 60 only if the caller sets it.
     */
    public void setTotalpoints(int totalpoints) {
        this.totalpoints = totalpoints;
    }

    public void setCreateuser(int createuser) {
        this.createuser = createuser;
    }

    public void setUpdateuser(int updateuser) {
        this.updateuser = updateuser;
    }

    public GoodsBean getGoodsBean() {
        return goodsBean;
    }

    public void setGoodsBean(GoodsBean goodsBean) {
        this.goodsBean = goodsBean;
    }
}
