package com.dornemex.eas.eclite.model;

import java.io.Serializable;

/** A person as the contact lists and chats show them. */
public class PersonDetail implements Serializable {
    public String id;
    public String name;
    public String photoUrl;
    public String jobTitle;
    public String defaultPhone;
    /**
     * Raw JSON text of the work status; Cache keeps the stored one when a fetched person has none.
     */
    public String workStatusJson;
    public String identity_postion;
    public String stort;
    public String wbUserId;
    public String sortLetter;
    public int status;
    /** 0 not given, 1 male, 2 female. */
    public int gender;
    public int manager;
    public boolean pcOnline;
}
