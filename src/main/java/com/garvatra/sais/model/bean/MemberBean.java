/*
 * Builds the profile body that setting and settingAddress post. It has setters only, so Gson reads
 * the fields directly. Any field not set stays null and is left out of the JSON, so one class
 * serves both calls with different fields filled.
 */
package com.garvatra.sais.model.bean;

/**
 * The member's profile, as setting and settingAddress send it.
 */
public class MemberBean {
    private String uid;
    private String dbrid;
    private String rid;
    private String schoolname;
    private String grade;
    /**
     * member_class is written as the server's JSON key, because Gson uses field names as keys.
     */
    private String member_class;
    private String signature;
    private String resideprovince;
    private String residecity;
    private String residedist;

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setDbrid(String dbrid) {
        this.dbrid = dbrid;
    }

    public void setRid(String rid) {
        this.rid = rid;
    }

    public void setSchoolname(String schoolname) {
        this.schoolname = schoolname;
    }

    public void setGrade(String grade) {
        this.grade = grade;
    }

    public void setMember_class(String member_class) {
        this.member_class = member_class;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public void setResideprovince(String resideprovince) {
        this.resideprovince = resideprovince;
    }

    public void setResidecity(String residecity) {
        this.residecity = residecity;
    }

    public void setResidedist(String residedist) {
        this.residedist = residedist;
    }
}
