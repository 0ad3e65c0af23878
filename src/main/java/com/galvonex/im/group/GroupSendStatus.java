package com.galvonex.im.group;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/** The groups whose last send failed (the group list's failed mark). */
public class GroupSendStatus {
    /**
     * A concurrent set, so failures can be added and lookups made from different threads without a
     * lock.
     */
    private static final Set<String> failedGroups = ConcurrentHashMap.newKeySet();

    public static void onSendFailed(String groupId) {
        failedGroups.add(groupId);
    }

    public static boolean hasFailed(String groupId) {
        return failedGroups.contains(groupId);
    }
}
