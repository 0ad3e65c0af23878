package com.galvonex.networksdk.request;

import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.exception.ServerException;
import com.galvonex.networksdk.network.Response;

import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * One call to the server: method (0 GET, 1 POST), URL, form params, headers, and how its answer
 * is parsed. Unless handleRawResultData says otherwise, the answer is the envelope
 * {success, errorCode, error, data} and parse gets data.
 */
public abstract class Request<T> {
    public static final int GET = 0;
    public static final int POST = 1;

    private final int method;
    private final String url;
    private final Response.Listener<T> listener;

    public Request(int method, String url, Response.Listener<T> listener) {
        this.method = method;
        this.url = url;
        this.listener = listener;
    }

    public Map<String, String> getParams() {
        return new HashMap<>();
    }

    public Map<String, String> getHeaders() {
        return new HashMap<>();
    }

    /**
     * data is the envelope's data as JSON text, or null when it is missing or JSON null; with
     * handleRawResultData it is the whole body.
     */
    protected abstract T parse(String data) throws ParseException;

    /**
     * True hands the whole body to parse, with no envelope or success check.
     */
    protected boolean handleRawResultData() {
        return false;
    }

    /**
     * A request that takes the answer's body as a stream (a download) reads it here and returns
     * true; parse then gets "". The others return false and get the body as text.
     */
    public boolean readBody(InputStream body, long length) throws IOException {
        return false;
    }

    public String getUrl() {
        return url;
    }

    public int getMethod() {
        return method;
    }

    public Response.Listener<T> getListener() {
        return listener;
    }

    /** Reads the whole body of the server's answer into this request's result. */
    public final T parseResponse(String body) throws NetworkException {
        // Raw bodies skip the success check, so a server error reaches parse as plain text.
        if (handleRawResultData()) {
            return parseData(body);
        }
        JSONObject envelope;
        try {
            envelope = new JSONObject(body);
        } catch (Exception e) {
            // Any malformed body becomes a ParseException, so callers only ever see
            // NetworkException kinds.
            throw new ParseException(e);
        }
        // A missing success key counts as failure; errorCode then defaults to 0 and the message to
        // null.
        if (!envelope.optBoolean("success")) {
            throw new ServerException(envelope.optInt("errorCode"), envelope.optString("error", null));
        }
        Object data = envelope.opt("data");
        // Objects and arrays reach parse as JSON text, other values as their toString, e.g. 5
        // becomes "5".
        return parseData(data == null || data == JSONObject.NULL ? null : data.toString());
    }

    private T parseData(String data) throws ParseException {
        try {
            return parse(data);
        } catch (ParseException e) {
            throw e;
        } catch (Exception e) {
            throw new ParseException(e);
        }
    }
}
