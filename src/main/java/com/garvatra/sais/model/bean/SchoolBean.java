package com.garvatra.sais.model.bean;

/**
 * A school from the school lists.
 */
public class SchoolBean {
    private String schoolname;

    public String getSchoolname() {
        return schoolname;
    }
}
