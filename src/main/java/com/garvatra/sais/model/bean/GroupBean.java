/*
 * Holds one contest group from getGroups, getGroupsBySchool, getGroupListByArea or getReviewList.
 * Gson fills it, and it is read only through getters. rid and dbrid are the pair that the detail,
 * notice, reply and vote calls in ServiceApi take as queries.
 */
package com.garvatra.sais.model.bean;

/**
 * A contest's group, as the group, area and review lists give it.
 */
public class GroupBean {
    private String rid;
    private String topimg;
    private String title;
    private String date;
    private String votedate;
    private String count;
    private String group;
    private String schoolname;
    /**
     * The six time fields stay the server's strings; nothing here parses them.
     */
    private String apstarttime;
    private String apendtime;
    private String starttime;
    private String endtime;
    private String votestarttime;
    private String voteendtime;
    private String dbrid;
    /**
     * The residence fields use the same keys as AddressBean.
     */
    private String resideprovince;
    private String residecity;
    private String residedist;

    public String getRid() {
        return rid;
    }

    public String getTopimg() {
        return topimg;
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

    public String getCount() {
        return count;
    }

    public String getGroup() {
        return group;
    }

    public String getSchoolname() {
        return schoolname;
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

    public String getDbrid() {
        return dbrid;
    }

    public String getResideprovince() {
        return resideprovince;
    }

    public String getResidecity() {
        return residecity;
    }

    public String getResidedist() {
        return residedist;
    }
}
