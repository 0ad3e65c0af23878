package com.galvonex.utils;

/** Kinds of group told apart by the group id. */
public class GroupIdUtils {
    /** A group with people outside the team: its id ends in "_ext". */
    public static boolean isExtGroup(String groupId) {
        // A null id is neither kind of group.
        return groupId != null && groupId.endsWith("_ext");
    }

    /** Members of such a group are known by their external id; same "_ext" rule. */
    public static boolean isPubAccGroup(String groupId) {
        // This delegates, so a change to isExtGroup changes this test too.
        return isExtGroup(groupId);
    }
}
