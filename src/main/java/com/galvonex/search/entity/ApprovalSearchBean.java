package com.galvonex.search.entity;

/** An approval found by its title. */
public class ApprovalSearchBean {
    public String flowInstId;
    public String title;
    public String url;
    public long createTime;
}
