/*
 * Keeps the device user's identity and two independent sets of area and contest choices: plain
 * ones for the main lists, and review_ ones for the review tab. MainActivity fills openid,
 * nickname and avatar, posts the whole object to login, sets uid from the answer and saves it
 * through BaseUtils. An empty uid there makes the next start sign in again. Because the whole
 * object is the login body, every field set here is sent to the server by Gson on login.
 */
package com.garvatra.sais.model.bean;

/**
 * The signed-in user and the areas and groups chosen on this device.
 */
public class LocalUserDataModel {
    /**
     * uid comes only from the login answer. openid, nickname and avatar come from WeChat sign-in.
     */
    private String uid;
    private String openid;
    private String nickname;
    private String avatar;
    /**
     * The residence fields hold the chosen province, city and district for the main lists, in the
     * same three keys the area queries use.
     */
    private String resideprovince;
    private String residecity;
    private String residedist;
    /**
     * The concern fields hold the chosen contest group. dbrid and rid are kept as a pair, since
     * the contest calls take both.
     */
    private String concernDbrid;
    private String concernRid;
    private String concernGroup;
    private String concernSchoolname;
    /**
     * These mirror the plain fields for the review lists, so a choice made in review leaves the
     * main choice untouched. The school field here is review_schoolname, not
     * review_concernSchoolname.
     */
    private String review_resideprovince;
    private String review_residecity;
    private String review_residedist;
    private String review_concernDbrid;
    private String review_concernRid;
    private String review_concernGroup;
    private String review_schoolname;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getOpenid() {
        return openid;
    }

    public void setOpenid(String openid) {
        this.openid = openid;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getResideprovince() {
        return resideprovince;
    }

    public void setResideprovince(String resideprovince) {
        this.resideprovince = resideprovince;
    }

    public String getResidecity() {
        return residecity;
    }

    public void setResidecity(String residecity) {
        this.residecity = residecity;
    }

    public String getResidedist() {
        return residedist;
    }

    public void setResidedist(String residedist) {
        this.residedist = residedist;
    }

    public String getConcernDbrid() {
        return concernDbrid;
    }

    public void setConcernDbrid(String concernDbrid) {
        this.concernDbrid = concernDbrid;
    }

    public String getConcernRid() {
        return concernRid;
    }

    public void setConcernRid(String concernRid) {
        this.concernRid = concernRid;
    }

    public String getConcernGroup() {
        return concernGroup;
    }

    public void setConcernGroup(String concernGroup) {
        this.concernGroup = concernGroup;
    }

    public String getConcernSchoolname() {
        return concernSchoolname;
    }

    public void setConcernSchoolname(String concernSchoolname) {
        this.concernSchoolname = concernSchoolname;
    }

    public String getReview_resideprovince() {
        return review_resideprovince;
    }

    public void setReview_resideprovince(String review_resideprovince) {
        this.review_resideprovince = review_resideprovince;
    }

    public String getReview_residecity() {
        return review_residecity;
    }

    public void setReview_residecity(String review_residecity) {
        this.review_residecity = review_residecity;
    }

    public String getReview_residedist() {
        return review_residedist;
    }

    public void setReview_residedist(String review_residedist) {
        this.review_residedist = review_residedist;
    }

    public String getReview_concernDbrid() {
        return review_concernDbrid;
    }

    public void setReview_concernDbrid(String review_concernDbrid) {
        this.review_concernDbrid = review_concernDbrid;
    }

    public String getReview_concernRid() {
        return review_concernRid;
    }

    public void setReview_concernRid(String review_concernRid) {
        this.review_concernRid = review_concernRid;
    }

    public String getReview_concernGroup() {
        return review_concernGroup;
    }

    public void setReview_concernGroup(String review_concernGroup) {
        this.review_concernGroup = review_concernGroup;
    }

    public String getReview_schoolname() {
        return review_schoolname;
    }

    public void setReview_schoolname(String review_schoolname) {
        this.review_schoolname = review_schoolname;
    }
}
