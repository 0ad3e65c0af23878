/*
 * Walks a list of attendee models in place, optionally marking every one as on the microphone. A
 * blank name or photo is filled from the person cache, and a value the server already sent is
 * never overwritten.
 */
package com.zennoria.meeting.call.helper;

import android.text.TextUtils;

import com.dornemex.eas.eclite.model.PersonDetail;
import com.zennoria.meeting.call.request.MeetingUserStatusModel;

import java.util.List;

/** Fills the attendees' missing names and photos from the people the app knows. */
public class MeetingPersonSyncHelper {
    private final PersonSyncHelper personSyncHelper = new PersonSyncHelper();

    public PersonSyncHelper getPersonSyncHelper() {
        return personSyncHelper;
    }

    /** conMike: the users are on the microphone. */
    public void syncUserStatusList(List<MeetingUserStatusModel> users, boolean conMike) {
        for (MeetingUserStatusModel user : users) {
            if (conMike) {
                user.setMike(1);
            }
            // The cache is only asked when a field is blank, and a user the cache does not know
            // keeps its blanks.
            if (TextUtils.isEmpty(user.getPersonName()) || TextUtils.isEmpty(user.getAvatar())) {
                PersonDetail person = personSyncHelper.getPersonDetail(user.getUserId());
                if (person != null) {
                    if (TextUtils.isEmpty(user.getPersonName())) {
                        user.setPersonName(person.name);
                    }
                    if (TextUtils.isEmpty(user.getAvatar())) {
                        user.setAvatar(person.photoUrl);
                    }
                }
            }
        }
    }

    /**
     * The online list keeps mike as the server sent it.
     */
    public void syncOnlineUserStatusList(List<MeetingUserStatusModel> users) {
        syncUserStatusList(users, false);
    }
}
