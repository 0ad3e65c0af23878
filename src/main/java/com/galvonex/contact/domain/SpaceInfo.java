package com.galvonex.contact.domain;

/** A cooperative space as a partner team sees it: the space, the team (eid) and its user type. */
public class SpaceInfo {
    /**
     * All three values are fixed in the constructor and may be null as given.
     */
    private final String id;
    private final String eid;
    private final String userType;

    public SpaceInfo(String id, String eid, String userType) {
        this.id = id;
        this.eid = eid;
        this.userType = userType;
    }

    public String getId() {
        return id;
    }

    public String getEid() {
        return eid;
    }

    public String getUserType() {
        return userType;
    }
}
