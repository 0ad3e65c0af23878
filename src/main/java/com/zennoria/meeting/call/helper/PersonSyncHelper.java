package com.zennoria.meeting.call.helper;

import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.model.PersonDetail;

/** The people of a meeting, as the app's person cache knows them. */
public class PersonSyncHelper {
    /** The cached person, or null when unknown. */
    public PersonDetail getPersonDetail(String userId) {
        // Every lookup goes through the shared cache; this class keeps no state.
        return Cache.getPersonDetail(userId);
    }
}
