package com.galvonex.contact.commperson.persondatas;

/** What a person picker was opened with (a space, or the persons themselves). */
public class PersonInitData {
    /**
     * May hold any object, or null. Readers test its type with instanceof.
     */
    private final Object object;

    public PersonInitData(Object object) {
        this.object = object;
    }

    public Object getObject() {
        return object;
    }
}
