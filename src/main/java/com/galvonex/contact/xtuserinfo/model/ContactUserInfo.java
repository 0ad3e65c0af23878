package com.galvonex.contact.xtuserinfo.model;

import com.dornemex.eas.eclite.model.PersonDetail;

/**
 * The person a user-info screen shows. Without a PersonDetail (not a colleague of the local
 * store) the person is external. The follow flag: 0 no follow icon, 1 not followed, 2 followed.
 */
public class ContactUserInfo {
    private final PersonDetail personDetail;
    private final String name;
    private int followFlag;

    public ContactUserInfo(PersonDetail personDetail, String name, int followFlag) {
        this.personDetail = personDetail;
        // A colleague's stored name wins over the name passed in, so the argument matters only for
        // an external person.
        this.name = personDetail != null ? personDetail.name : name;
        this.followFlag = followFlag;
    }

    public boolean isExtPerson() {
        return personDetail == null;
    }

    public int getFollowFlag() {
        return followFlag;
    }

    public void setFollowFlag(int followFlag) {
        this.followFlag = followFlag;
    }

    public PersonDetail getPersonDetail() {
        return personDetail;
    }

    public String getPhotoUrl() {
        // null for an external person, who has no stored photo.
        return personDetail != null ? personDetail.photoUrl : null;
    }

    /** No version key: the photo URL names the version. */
    public String getPhotoKey() {
        return null;
    }

    public String getName() {
        return name;
    }

    public int getGender() {
        // 0 for an external person, who has no stored gender.
        return personDetail != null ? personDetail.gender : 0;
    }
}
