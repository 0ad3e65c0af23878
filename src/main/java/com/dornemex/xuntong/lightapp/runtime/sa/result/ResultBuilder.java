/*
 * Builds the JSON reply a bridge call sends back, with all four keys always present: a null error
 * or errorCode becomes "" and null data becomes JSONObject.NULL.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.result;

import org.json.JSONException;
import org.json.JSONObject;

/** The reply of a bridge call: {"success":"true"|"false","error":…,"errorCode":…,"data":…}. */
public class ResultBuilder {
    public static JSONObject build(boolean success, String error, String errorCode, Object data) {
        JSONObject result = new JSONObject();
        try {
            // success goes out as the string "true" or "false", not as a JSON boolean.
            result.put("success", String.valueOf(success));
            result.put("error", error == null ? "" : error);
            result.put("errorCode", errorCode == null ? "" : errorCode);
            // JSONObject.put with a null value removes the key, so JSONObject.NULL keeps "data" in
            // the reply.
            result.put("data", data == null ? JSONObject.NULL : data);
        } catch (JSONException e) {
            // keys are plain strings
        }
        return result;
    }
}
