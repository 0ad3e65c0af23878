package com.galvonex.docrest.classify;

import com.galvonex.networksdk.exception.NetworkException;

import org.json.JSONArray;

/** What selectFile hands back to the page: the files, or the error that stopped it. */
public class SelectFileWrap {
    private NetworkException error;
    private JSONArray result;

    public void setError(NetworkException error) {
        this.error = error;
    }

    public NetworkException getError() {
        return error;
    }

    public void setResult(JSONArray result) {
        this.result = result;
    }

    public JSONArray getResultList() {
        return result;
    }

    /**
     * Success only means no error was set; a wrap with neither an error nor a result counts as
     * success, and getResultList() is then null.
     */
    public boolean isSuccess() {
        return error == null;
    }
}
