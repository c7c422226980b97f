/*
 * Holds one read-only contest row from getReplys, filled by Gson from keys matching the field
 * names. groupcount and usercount arrive as strings, so they must be parsed before any arithmetic.
 */
package com.garvatra.sais.model.bean;

/**
 * Each contest as getReplys lists it.
 */
public class ReplyBean {
    private String id;
    private String topimg;
    private String title;
    private String name;
    private String groupcount;
    private String usercount;

    public String getId() {
        return id;
    }

    public String getTopimg() {
        return topimg;
    }

    public String getTitle() {
        return title;
    }

    public String getName() {
        return name;
    }

    public String getGroupcount() {
        return groupcount;
    }

    public String getUsercount() {
        return usercount;
    }
}
