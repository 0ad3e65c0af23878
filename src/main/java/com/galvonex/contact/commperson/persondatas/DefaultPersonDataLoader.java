package com.galvonex.contact.commperson.persondatas;

import com.dornemex.eas.eclite.model.PersonDetail;

import java.util.List;

/** The persons the picker was given: params[0] is a PersonInitData holding them; else null. */
public class DefaultPersonDataLoader implements PersonDataLoader {

    @Override
    @SuppressWarnings("unchecked")
    public List<PersonDetail> load(Object... params) {
        // Only the first parameter is checked, and list elements are not type-checked. A list of
        // other objects is returned as it is.
        if (params.length > 0 && params[0] instanceof PersonInitData
                && ((PersonInitData) params[0]).getObject() instanceof List) {
            return (List<PersonDetail>) ((PersonInitData) params[0]).getObject();
        }
        return null;
    }
}
