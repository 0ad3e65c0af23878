package com.galvonex.search.entity;

/** A robot found by its name. */
public class RobotSearchBean {
    public String robotId;
    public String robotName;
    public String photoUrl;
}
