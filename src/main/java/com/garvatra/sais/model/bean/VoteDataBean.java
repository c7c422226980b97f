/*
 * Carries one vote as strings: the voter's avatar, nickname, openid and user_ip, and the rid, tid
 * and dbrid it is cast for. It has setters only, so nothing here reads a vote back; it is filled
 * and handed on whole, as VoteUserViewModel.vote does.
 */
package com.garvatra.sais.model.bean;

/**
 * One vote, as vote sends it.
 */
public class VoteDataBean {
    private String avatar;
    private String nickname;
    private String openid;
    private String rid;
    private String tid;
    private String dbrid;
    private String user_ip;

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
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

    public void setDbrid(String dbrid) {
        this.dbrid = dbrid;
    }

    public void setUser_ip(String user_ip) {
        this.user_ip = user_ip;
    }
}
