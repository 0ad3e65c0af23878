package com.galvonex.docrest.classify;

import com.melvenix.android.domain.JSFileInfo;
import com.galvonex.networksdk.network.Response;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.List;

/**
 * selectFile's use of the ref ids (FileRefHelper): the files the page gets carry ref ids made for
 * the light app instead of the file ids; where no ref id can be had the file id stays.
 */
public class SelectFileHelper {

    /** Asks the server for the ref ids of the chosen file ids. */
    public static Response<List<RefIdBean>> buildDownloadParams(List<String> ids, String appId) {
        return FileRefHelper.requestRefIdsByIds(ids, appId);
    }

    /** The fids value of the download-info request: the ids' ref ids, comma separated. */
    public static String buildRequestJson(List<String> ids, Response<List<RefIdBean>> refIdRsp) {
        return FileRefHelper.buildRefIdString(ids, refIdRsp);
    }

    /** The files' ref ids, comma separated in the files' order. */
    public static String buildFileInfoParams(List<JSFileInfo> files, String appId) {
        // The ids keep the files' order, so the nth ref id in the string belongs to the nth file.
        List<String> ids = new ArrayList<>();
        for (JSFileInfo file : files) {
            ids.add(file.fileId);
        }
        return FileRefHelper.buildRefIdString(ids, FileRefHelper.requestRefIds(files, appId));
    }

    /** Gives each file the ref id at its place in refIds and hands the files to the wrap. */
    public static void fillResult(SelectFileWrap wrap, List<JSFileInfo> files, JSONArray data, String refIds) {
        // Limit -1 keeps trailing empty fields so places stay aligned with the files: "r1,,r3,"
        // gives four entries.
        String[] ids = refIds.split(",", -1);
        // Stops at the shorter of the two, so files past the last ref id keep their file ids.
        for (int i = 0; i < files.size() && i < ids.length; i++) {
            files.get(i).fileId = ids[i];
        }
        FileRefHelper.applyRefIdResult(wrap, files, data, null);
    }
}
