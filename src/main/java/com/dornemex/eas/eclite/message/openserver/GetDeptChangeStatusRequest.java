package com.dornemex.eas.eclite.message.openserver;

import com.dornemex.eas.eclite.support.net.Request;

/** The signed-in user's pending department move, if any. */
public class GetDeptChangeStatusRequest extends Request {
    @Override
    public String getPath() {
        // The request has no fields of its own; the path alone names it.
        return "openserver/getDeptChangeStatus";
    }
}
