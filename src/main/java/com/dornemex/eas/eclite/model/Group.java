package com.dornemex.eas.eclite.model;

import java.io.Serializable;
import java.util.List;

/** A chat group or public account; Gson fills it from server replies and the local cache. */
public class Group implements Serializable {
    /**
     * groupId keys the group_info row, so saving a group replaces any stored group with the same
     * id.
     */
    public String groupId;
    public String groupName;
    public String headerUrl;
    /** Ids of the group's members. */
    public List<String> members;
    /** The folded list (NewMsgActivity's ShowType) the group shows in; 0 = none. */
    public int showType;
    /** The public account of a public-account session. */
    public String publicId;
    /** The group folder (ShowType 3/5) holding the group: the folder's groupId. */
    public String folderId;
}
