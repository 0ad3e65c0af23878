package com.galvonex.utils;

import com.dornemex.eas.eclite.model.PersonDetail;

import java.util.ArrayList;
import java.util.List;

public class ListUtils {
    /** A new list of the persons that can be changed; null stays null. */
    public static List<PersonDetail> toPersonList(List<PersonDetail> persons) {
        // This is a shallow copy: the list is new, but its PersonDetail objects are shared.
        return persons == null ? null : new ArrayList<>(persons);
    }
}
