package com.dornemex.eas.eclite.message.openserver;

import com.dornemex.eas.eclite.support.net.Request;
import com.galvonex.account.login.LoginContact;

import java.util.List;

/** Replaces the contact entries of the user whose session token is given. */
public class UpdateContactsRequest extends Request {
    /**
     * The session token names the user; no user id field is sent.
     */
    public String token;
    public List<LoginContact> contacts;

    @Override
    public String getPath() {
        return "openserver/updateContacts";
    }
}
