package com.dornemex.eas.eclite.message.openserver;

import com.dornemex.eas.eclite.support.net.NetworkResponse;

import org.json.JSONObject;

/** status 1: a move to newDeptName is pending, asked by the operator (name, job, person id). */
public class GetDeptChangeStatusResponse extends NetworkResponse {
    public int status;
    public String newDeptName;
    public String operatorName;
    public String operatorJob;
    public String createPersonId;

    @Override
    protected void decode(JSONObject data) {
        // optInt and optString give 0 and empty text for missing keys, so no field is null after
        // decode.
        status = data.optInt("status");
        newDeptName = data.optString("newDeptName");
        operatorName = data.optString("operatorName");
        operatorJob = data.optString("operatorJob");
        createPersonId = data.optString("createPersonId");
    }
}
