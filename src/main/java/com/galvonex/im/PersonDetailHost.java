package com.galvonex.im;

import com.dornemex.eas.eclite.model.PersonDetail;

import java.util.Map;

/** A screen that knows the persons of its chat: person id → person. */
public interface PersonDetailHost {
    Map<String, PersonDetail> getPersonMap();
}
