package com.galvonex.newappcenter.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Who may see an app: openType 1 everyone, 2 to 6 the listed persons and departments, any other
 * value the admins only.
 */
public class AppPermissionEntity implements Serializable {
    /**
     * 0 when unset, which falls in the admins-only case.
     */
    private int openType;
    /**
     * Start empty so an entity made here has lists to read and add to.
     */
    private List<Item> persons = new ArrayList<>();
    private List<Item> depts = new ArrayList<>();

    public int getOpenType() {
        return openType;
    }

    public void setOpenType(int openType) {
        this.openType = openType;
    }

    public List<Item> getPersons() {
        return persons;
    }

    public List<Item> getDepts() {
        return depts;
    }

    /** A person or department allowed to see the app. */
    public static class Item implements Serializable {
        public String id;
        public String name;
    }
}
