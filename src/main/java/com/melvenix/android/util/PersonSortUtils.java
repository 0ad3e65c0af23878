package com.melvenix.android.util;

import com.TLEDU.yzj.R;
import com.dornemex.eas.eclite.model.PersonDetail;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/** Orders the persons of a contact list and gives each its section title (stort). */
public class PersonSortUtils {
    public static List<PersonDetail> sort(List<PersonDetail> persons, String tab) {
        // Only tab "B" keeps the given order; every other tab is sorted.
        if ("B".equals(tab)) {
            // Recent contacts keep their order: the XT-10000 row first, then the most recent.
            String title = ResourceUtils.getString(R.string.colleague_fragment_recent_contact);
            for (PersonDetail person : persons) {
                // Every person gets the same title, so the list forms one section.
                person.stort = title;
            }
            return persons;
        }
        // Sorts in place and returns the same list; the sort is stable, so equal titles keep their
        // order.
        Collections.sort(persons, new Comparator<PersonDetail>() {
            @Override
            public int compare(PersonDetail a, PersonDetail b) {
                // A null stort sorts as the text "null", for example between "m" and "o".
                return String.valueOf(a.stort).compareTo(String.valueOf(b.stort));
            }
        });
        return persons;
    }
}
