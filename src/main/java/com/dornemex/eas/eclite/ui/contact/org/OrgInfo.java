package com.dornemex.eas.eclite.ui.contact.org;

/** A department: its id, short and full name, and its weight in the person's list. */
public class OrgInfo {
    private String id;
    private String name;
    /**
     * The department's full name, alongside the short name.
     */
    private String longName;
    /**
     * 0 when the answer's entry gives no weights.
     */
    private int weights;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setLongName(String longName) {
        this.longName = longName;
    }

    public void setWeights(int weights) {
        this.weights = weights;
    }
}
