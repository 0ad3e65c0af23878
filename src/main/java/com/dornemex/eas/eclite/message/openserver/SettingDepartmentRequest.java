package com.dornemex.eas.eclite.message.openserver;

import com.dornemex.eas.eclite.support.net.Request;

/** Asks to move the user (openId, in team eid) to the department orgId (full name longName). */
public class SettingDepartmentRequest extends Request {
    /**
     * openId is private and set only through setOpenId; the other fields are set directly.
     */
    private String openId;
    public String eid;
    public String nonce;
    public String longName;
    public String orgId;

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    @Override
    public String getPath() {
        return "openserver/settingDepartment";
    }
}
