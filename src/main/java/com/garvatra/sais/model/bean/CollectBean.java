/*
 * Carries a collected contestant both ways: Gson fills every field from a getCollects row, and the
 * same class is posted as the collect body. Only rid, tid, uid and dbrid have setters, so a body
 * built here carries those four. The other fields stay null, and Gson leaves null fields out of
 * the JSON by default.
 */
package com.garvatra.sais.model.bean;

/**
 * A collected contestant from getCollects; collect sends rid, uid, tid and dbrid.
 */
public class CollectBean {
    /**
     * id has only a getter, so it is read from a getCollects row and is never set by the client.
     */
    private String id;
    private String rid;
    private String tid;
    private String uid;
    private String dbrid;
    private String img1;
    private String name;
    private String title;
    private String date;
    /**
     * The date and time fields stay the server's strings. Nothing here parses or compares them.
     */
    private String votedate;
    private String votenum;
    private String group;
    private String ranking;
    private String status;
    private String count;
    private String apstarttime;
    private String apendtime;
    private String starttime;
    private String endtime;
    private String votestarttime;
    private String voteendtime;
    private String guid;
    /**
     * votenum_first and votenum_last keep the underscore of their JSON keys, since Gson matches
     * field names exactly.
     */
    private String votenum_first;
    private String votenum_last;

    public String getId() {
        return id;
    }

    public String getRid() {
        return rid;
    }

    public void setRid(String rid) {
        this.rid = rid;
    }

    public void setTid(String tid) {
        this.tid = tid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getDbrid() {
        return dbrid;
    }

    public void setDbrid(String dbrid) {
        this.dbrid = dbrid;
    }

    public String getImg1() {
        return img1;
    }

    public String getName() {
        return name;
    }

    public String getTitle() {
        return title;
    }

    public String getDate() {
        return date;
    }

    public String getVotedate() {
        return votedate;
    }

    public String getVotenum() {
        return votenum;
    }

    public String getGroup() {
        return group;
    }

    public String getRanking() {
        return ranking;
    }

    public String getStatus() {
        return status;
    }

    public String getCount() {
        return count;
    }

    public String getApstarttime() {
        return apstarttime;
    }

    public String getApendtime() {
        return apendtime;
    }

    public String getStarttime() {
        return starttime;
    }

    public String getEndtime() {
        return endtime;
    }

    public String getVotestarttime() {
        return votestarttime;
    }

    public String getVoteendtime() {
        return voteendtime;
    }

    public String getGuid() {
        return guid;
    }

    public String getVotenum_first() {
        return votenum_first;
    }

    public String getVotenum_last() {
        return votenum_last;
    }
}
