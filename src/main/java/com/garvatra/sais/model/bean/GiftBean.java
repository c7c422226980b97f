/*
 * Serves as a row of getGiftDataList and as the body of gift. Reading uses id, avatar, nickname,
 * createtime and dbrid. Building a gift goes through the setters, and Gson sends each field that
 * has been set while leaving out those still null.
 */
package com.garvatra.sais.model.bean;

/**
 * A supporter's gift: read from getGiftDataList, sent whole by gift.
 */
public class GiftBean {
    private String id;
    private String avatar;
    private String nickname;
    private String createtime;
    private String openid;
    private String rid;
    private String tid;
    private String dbrid;
    /**
     * user_ip, fee, giftvote, ispay, isdeal, gifttype, status, gifttitle, giftprice and giftcount
     * have setters but no getters, so they only travel outward in a gift body.
     */
    private String user_ip;
    /**
     * fee and the gift amounts are strings, so they are sent as exactly the text they were set to.
     */
    private String fee;
    private String giftvote;
    private String ispay;
    private String isdeal;
    private String gifttype;
    private String status;
    private String gifttitle;
    private String giftprice;
    private String giftcount;

    public String getId() {
        return id;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getCreatetime() {
        return createtime;
    }

    public void setOpenid(String openid) {
        this.openid = openid;
    }

    public void setRid(String rid) {
        this.rid = rid;
    }

    public void setTid(String tid) {
        this.tid = tid;
    }

    public String getDbrid() {
        return dbrid;
    }

    public void setDbrid(String dbrid) {
        this.dbrid = dbrid;
    }

    public void setUser_ip(String user_ip) {
        this.user_ip = user_ip;
    }

    public void setFee(String fee) {
        this.fee = fee;
    }

    public void setGiftvote(String giftvote) {
        this.giftvote = giftvote;
    }

    public void setIspay(String ispay) {
        this.ispay = ispay;
    }

    public void setIsdeal(String isdeal) {
        this.isdeal = isdeal;
    }

    public void setGifttype(String gifttype) {
        this.gifttype = gifttype;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setGifttitle(String gifttitle) {
        this.gifttitle = gifttitle;
    }

    public void setGiftprice(String giftprice) {
        this.giftprice = giftprice;
    }

    public void setGiftcount(String giftcount) {
        this.giftcount = giftcount;
    }
}
