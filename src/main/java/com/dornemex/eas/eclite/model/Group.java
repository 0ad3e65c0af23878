package com.dornemex.eas.eclite.model;

import java.io.Serializable;
import java.util.List;

/** A chat group or public account; Gson fills it from server replies and the local cache. */
public class Group implements Serializable {
    public String groupId;
    public String groupName;
    public String headerUrl;
    /** Ids of the group's members. */
    public List<String> members;
}
