package com.galvonex.contact.commperson.persondatas;

import com.dornemex.eas.eclite.model.PersonDetail;

import java.util.List;

/** Gives the persons a picker offers; may block, so it is called off the main thread. */
public interface PersonDataLoader {
    /**
     * May return null, as DefaultPersonDataLoader does when it gets no list.
     */
    List<PersonDetail> load(Object... params);
}
