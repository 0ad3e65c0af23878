/*
 * Copies a KdFileInfo's id, name, extension and length into public fields, and turns them into a
 * JSON object keyed fileId, fileName, fileExt and fileSize.
 */
package com.melvenix.android.domain;

import org.json.JSONException;
import org.json.JSONObject;

/** A server file as the JS bridge hands it to a web page. */
public class JSFileInfo {
    public String fileId;
    public String fileName;
    public String fileExt;
    public long fileSize;

    public static JSFileInfo construct(KdFileInfo info) {
        JSFileInfo js = new JSFileInfo();
        js.fileId = info.getFileId();
        js.fileName = info.getFileName();
        js.fileExt = info.getExt();
        // Only these four values are carried over; the upload date and the encrypted flag of
        // KdFileInfo are left out.
        js.fileSize = info.getFileLength();
        return js;
    }

    public JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("fileId", fileId);
        json.put("fileName", fileName);
        json.put("fileExt", fileExt);
        json.put("fileSize", fileSize);
        return json;
    }
}
