/*
 * Queries a per-user feature setting by name and maps the JSON answer onto StrongReminderResult
 * with Gson.
 */
package com.galvonex.todonoticenew.request;

import com.google.gson.Gson;
import com.melvenix.android.util.UrlUtils;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;
import com.galvonex.todonoticenew.data.StrongReminderResult;

import org.json.JSONException;
import org.json.JSONObject;

/**代办强提醒的配置
 * */
public class TodoStrongReminderQueryRequest extends PureJSONRequest<StrongReminderResult> {
    String featureName;
    public TodoStrongReminderQueryRequest(String featureName,Response.ResponseCallback<StrongReminderResult> cb) {
        super(UrlUtils.buildUrl("openapi/client/v1/newtodo/userFeatureSetting/query"), cb);
        // The name is fixed at construction and read only when the body is built.
        this.featureName=featureName;
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject json = new JSONObject();
        // putOpt skips a null featureName, leaving the body as {}.
        json.putOpt("featureName", featureName);

        return json.toString();

    }

    @Override
    protected StrongReminderResult parse(String string) throws ParseException {

        try {
            Gson gson = new Gson();
            // Gson gives null for an empty answer; parse errors are wrapped in ParseException.
            return gson.fromJson(string, StrongReminderResult.class);
        } catch (Exception e) {
            throw new ParseException(e);
        }

    }

}
