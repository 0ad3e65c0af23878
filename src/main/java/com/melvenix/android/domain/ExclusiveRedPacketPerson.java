/*
 * Holds a receiver's avatar URL, fixed at construction, and a public display name that callers may
 * change.
 */
package com.melvenix.android.domain;

/** One receiver of an exclusive red packet. */
public class ExclusiveRedPacketPerson {
    private final String avatarUrl;
    public String name;

    public ExclusiveRedPacketPerson(String avatarUrl, String name) {
        this.avatarUrl = avatarUrl;
        this.name = name;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }
}
