/*
 * Saves the strong-reminder switch value on the server and hands the raw answer string to the
 * callback unchanged.
 */
package com.galvonex.todonoticenew.request;

import com.melvenix.android.util.UrlUtils;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**保存强提醒的配置
 */
public class TodoStrongReminderSaveRequest extends PureJSONRequest<String> {
    private String strongRemindSwitch="off";
    public TodoStrongReminderSaveRequest(String strongRemindSwitch, Response.ResponseCallback<String> cb) {
        super(UrlUtils.buildUrl("openapi/client/v1/newtodo/userFeatureSetting/saveOrUpdate"), cb);
        // The constructor value replaces the "off" default, including when it is null.
        this.strongRemindSwitch=strongRemindSwitch;
    }


    @Override
    public String getPureJSON() throws JSONException {
        JSONObject json = new JSONObject();
        // putOpt omits the key when the switch value is null, so the body becomes {}.
        json.putOpt("strongRemindSwitch", strongRemindSwitch);
        return json.toString();

    }

    @Override
    protected String parse(String string) throws ParseException {
            return string;
    }
}
