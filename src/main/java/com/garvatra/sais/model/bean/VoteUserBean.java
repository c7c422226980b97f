/*
 * Holds one contestant, with every field as a string: identity and profile fields, up to five
 * images and a video, and the id, noid, votenum and ranking values. Most fields can only be set,
 * and a few can only be read. id, noid, votenum and ranking have getters but no setters, so this
 * class never writes them.
 */
package com.garvatra.sais.model.bean;

/**
 * A contestant: read from the contestant lists, sent whole by join.
 */
public class VoteUserBean {
    private String id;
    private String rid;
    private String dbrid;
    private String openid;
    private String avatar;
    private String nickname;
    private String name;
    /**
     * Age is text, and nothing here checks that it is a number.
     */
    private String age;
    private String gender;
    private String team;
    private String grade;
    private String member_class;
    private String phone;
    private String introduction;
    /**
     * There are five separate image slots, but only img1 has a getter, so code reading this bean
     * sees the first image alone.
     */
    private String img1;
    private String img2;
    private String img3;
    private String img4;
    private String img5;
    private String video;
    private String noid;
    /**
     * The vote count is text, so parse it before ordering contestants by it, because as strings
     * "10" sorts before "9".
     */
    private String votenum;
    /**
     * Also text, so compare ranks only after parsing. It stays null if never filled.
     */
    private String ranking;
    private String user_ip;
    private String status;

    public String getId() {
        return id;
    }

    public void setRid(String rid) {
        this.rid = rid;
    }

    public String getDbrid() {
        return dbrid;
    }

    public void setDbrid(String dbrid) {
        this.dbrid = dbrid;
    }

    public void setOpenid(String openid) {
        this.openid = openid;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setTeam(String team) {
        this.team = team;
    }

    public void setGrade(String grade) {
        this.grade = grade;
    }

    public void setMember_class(String member_class) {
        this.member_class = member_class;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }

    public String getImg1() {
        return img1;
    }

    public void setImg1(String img1) {
        this.img1 = img1;
    }

    public void setImg2(String img2) {
        this.img2 = img2;
    }

    public void setImg3(String img3) {
        this.img3 = img3;
    }

    public void setImg4(String img4) {
        this.img4 = img4;
    }

    public void setImg5(String img5) {
        this.img5 = img5;
    }

    public void setVideo(String video) {
        this.video = video;
    }

    public String getNoid() {
        return noid;
    }

    public String getVotenum() {
        return votenum;
    }

    public String getRanking() {
        return ranking;
    }

    public void setUser_ip(String user_ip) {
        this.user_ip = user_ip;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
