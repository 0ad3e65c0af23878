package com.galvonex.request;

import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;
import com.melvenix.android.util.UrlUtils;

/** POSTs a JSON body to a server path; the result is the reply's data as JSON text. */
public class JSONRequest extends PureJSONRequest<String> {
    private final String jsonBody;

    /**
     * The callback is raw, so any callback type fits, but the result is always a String.
     */
    @SuppressWarnings({"rawtypes", "unchecked"})
    public JSONRequest(String path, String jsonBody, Response.ResponseCallback callback) {
        super(UrlUtils.buildUrl(path), callback);
        this.jsonBody = jsonBody;
    }

    @Override
    public String getPureJSON() {
        // The body is sent exactly as given; it is not checked to be JSON.
        return jsonBody;
    }

    @Override
    protected String parse(String data) {
        // The data is passed through as text; callers parse it themselves.
        return data;
    }
}
