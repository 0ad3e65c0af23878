package com.dornemex.eas.eclite.model;

import com.galvonex.account.login.LoginContact;

import java.util.List;

/** A person's profile as the person-info request gives it. birthday is "yyyy-M-d" or empty. */
public class PersonInfo {
    public String orgId;
    public String roleInfoStr;
    public List<String> roleInfo;
    public String birthday;
    public boolean isLunar;
    public String department;
    public String jobNo;
    public String jobTitle;
    public String name;
    public String userName;
    public String photoUrl;
    public int gender;
    public String hireDate;
    public String positiveDate;
    public String identityId;
    public List<LoginContact> contacts;

    /** Every contact entry of the person, as the server lists them. */
    public List<LoginContact> getAllContacts() {
        // Returns the field itself, so changes to the list change this person; null when it was
        // never filled.
        return contacts;
    }
}
