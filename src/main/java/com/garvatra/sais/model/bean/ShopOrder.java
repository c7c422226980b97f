/*
 * Holds one points-shop order in memory: the header values (code, status, consignee, address,
 * phone, total points, the users and creation time) and the order's goods rows as
 * ShopOrderDetailBean objects. Every field is a plain value reached through its accessors, with no
 * checks and no derived values. userid, createuser and updateuser can be set but not read here.
 * Both this class and its row type implement Serializable.
 */
package com.garvatra.sais.model.bean;

import java.io.Serializable;
import java.util.List;

/**
 * A points-shop order, as saveShopOrder and submitShopOrder send it.
 */
public class ShopOrder implements Serializable {
    private int id;
    private String ordercode;
    private String status;
    private String consignee;
    private String address;
    private String phone;
    /**
     * Stored as set. Nothing here adds up the rows' totalpoints, so a caller that changes the rows
     * has to set this too.
     */
    private int totalpoints;
    private int userid;
    private int createuser;
    private int updateuser;
    /**
     * Kept as text, not as a Date, so no parsing or format check happens here.
     */
    private String createtime;
    private List<ShopOrderDetailBean> shopOrderDetailBeanList;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getOrdercode() {
        return ordercode;
    }

    public void setOrdercode(String ordercode) {
        this.ordercode = ordercode;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getConsignee() {
        return consignee;
    }

    public void setConsignee(String consignee) {
        this.consignee = consignee;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public int getTotalpoints() {
        return totalpoints;
    }

    public void setTotalpoints(int totalpoints) {
        this.totalpoints = totalpoints;
    }

    public void setUserid(int userid) {
        this.userid = userid;
    }

    public void setCreateuser(int createuser) {
        this.createuser = createuser;
    }

    public void setUpdateuser(int updateuser) {
        this.updateuser = updateuser;
    }

    public String getCreatetime() {
        return createtime;
    }

    public void setCreatetime(String createtime) {
        this.createtime = createtime;
    }

    public List<ShopOrderDetailBean> getShopOrderDetailBeanList() {
        return shopOrderDetailBeanList;
    }

    /**
     * Keeps the caller's list itself, not a copy, so later changes to that list show in the order.
     * It stays null until set.
     */
    public void setShopOrderDetailBeanList(List<ShopOrderDetailBean> shopOrderDetailBeanList) {
        this.shopOrderDetailBeanList = shopOrderDetailBeanList;
    }
}
