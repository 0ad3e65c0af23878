/*
 * Holds one attendee's state as the server and the helpers set it. generate builds an entry for a
 * user known only by id, and copy derives a changed snapshot from a clone, so the original stays
 * as it was.
 */
package com.zennoria.meeting.call.request;

import com.dornemex.eas.eclite.model.PersonDetail;

import java.io.Serializable;

/**
 * One attendee of a meeting: online (onLine 1), microphone on (mike 1), asking for the microphone
 * (applyMike) and when the user joined. Two models are equal when they are the same user.
 */
public class MeetingUserStatusModel implements Cloneable, Serializable {
    private String userId;
    private String personName;
    private String avatar;
    private int status;
    private int mike;
    private int onLine;
    private boolean applyMike;
    private long joinTime;

    /** The model of a user known only by id, with the person's name and photo when known. */
    public static MeetingUserStatusModel generate(String userId, PersonDetail person) {
        MeetingUserStatusModel model = new MeetingUserStatusModel();
        model.userId = userId;
        // A missing person or name gives an empty name, not null, while a missing person leaves
        // the photo null.
        model.personName = person == null || person.name == null ? "" : person.name;
        model.avatar = person == null ? null : person.photoUrl;
        // A generated user counts as online; mike and status stay 0.
        model.onLine = 1;
        return model;
    }

    @Override
    public MeetingUserStatusModel clone() {
        try {
            // Object.clone copies fields shallowly; every field is a String or a primitive, so the
            // copy shares nothing mutable.
            return (MeetingUserStatusModel) super.clone();
        } catch (CloneNotSupportedException e) {
            // Cannot happen, because the class implements Cloneable.
            throw new AssertionError(e);
        }
    }

    /**
     * For example, copy(1, 0, s) gives a clone that is online with the microphone off and leaves
     * this model unchanged.
     */
    public MeetingUserStatusModel copy(int onLine, int mike, int status) {
        MeetingUserStatusModel model = clone();
        model.onLine = onLine;
        model.mike = mike;
        model.status = status;
        return model;
    }

    public String getUserId() {
        return userId;
    }

    public String getPersonName() {
        return personName;
    }

    public void setPersonName(String personName) {
        this.personName = personName;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public int getStatus() {
        return status;
    }

    public int getMike() {
        return mike;
    }

    public void setMike(int mike) {
        this.mike = mike;
    }

    public int getOnLine() {
        return onLine;
    }

    public boolean isApplyMike() {
        return applyMike;
    }

    public void setApplyMike(boolean applyMike) {
        this.applyMike = applyMike;
    }

    public long getJoinTime() {
        return joinTime;
    }

    @Override
    public boolean equals(Object o) {
        // A model with a null userId equals nothing, not even itself, while hashCode gives it 0.
        return o instanceof MeetingUserStatusModel && userId != null && userId.equals(((MeetingUserStatusModel) o).userId);
    }

    @Override
    public int hashCode() {
        return userId == null ? 0 : userId.hashCode();
    }
}
