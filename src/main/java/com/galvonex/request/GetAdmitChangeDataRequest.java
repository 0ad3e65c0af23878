/*
 * Asks /person/editPermissions with an empty JSON body and turns the reply's JSON object into a
 * map of each top-level key to a boolean.
 */
package com.galvonex.request;

import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;
import com.melvenix.android.util.UrlUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/** Which profile fields the signed-in user may edit: field name → editable. */
public class GetAdmitChangeDataRequest extends PureJSONRequest<Map<String, Boolean>> {
    public GetAdmitChangeDataRequest(Response.ResponseCallback<Map<String, Boolean>> callback) {
        super(UrlUtils.buildUrl("/person/editPermissions"), callback);
    }

    @Override
    public String getPureJSON() {
        // The endpoint takes no fields, so the body is the text {}.
        return new JSONObject().toString();
    }

    @Override
    protected Map<String, Boolean> parse(String data) throws ParseException {
        Map<String, Boolean> map = new HashMap<>();
        try {
            JSONObject json = new JSONObject(data);
            Iterator<String> keys = json.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                // optBoolean accepts true/false or the strings "true"/"false" in any case.
                // Anything else, such as 1 or null, becomes false, so that field counts as not
                // editable.
                map.put(key, json.optBoolean(key));
            }
        } catch (JSONException e) {
            // Data that is not a JSON object, such as an array or empty text, fails the whole
            // parse rather than giving an empty map.
            throw new ParseException(e);
        }
        return map;
    }
}
