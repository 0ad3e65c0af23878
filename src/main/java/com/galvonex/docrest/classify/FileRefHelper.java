/*
 * Resolves file ids into docrest reference ids. requestRefIds and requestRefIdsByIds send one
 * synchronous createRefId call for the distinct non-empty ids. The reply is then applied either by
 * rewriting JSFileInfo entries in place or by building a comma-joined id string. findFileId is the
 * shared lookup: an id with no match passes through unchanged, so a null or failed response leaves
 * the input ids as they were.
 */
package com.galvonex.docrest.classify;

import android.text.TextUtils;

import com.melvenix.android.domain.JSFileInfo;
import com.melvenix.android.util.ResourceUtils;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.network.NetworkClient;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 关于docrest的引用id操作，一些通用方法
 */
public class FileRefHelper {

    /**
     * 构建refid字符串
     */
    public static String buildRefIdString(List<String> sourceRefIds, Response<List<RefIdBean>> refidRsp) {
        // A null or unsuccessful response yields a null list, which makes every lookup return the
        // source id. Example: sources [s1, s2] with reply [{sourceId s1, fileId f1}] give "f1,s2";
        // an empty source list gives an empty string.
        List<RefIdBean> result = refidRsp == null || !refidRsp.isSuccess() ?
                null : refidRsp.getResult();
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < sourceRefIds.size(); i++) {
            builder.append(findFileId(result, sourceRefIds.get(i)));
            if (i < sourceRefIds.size() - 1) {
                builder.append(",");
            }
        }
        return builder.toString();
    }

    /**
     * Rewrites ids only on success, then appends each entry's JSON to data, skipping any that fail
     * to serialize. Finally it hands data to wrap as the result with the error cleared.
     */
    public static void applyRefIdResult(SelectFileWrap wrap, List<JSFileInfo> jsFileInfos, JSONArray data, Response<List<RefIdBean>> refIdRsp) {
        if (refIdRsp != null && refIdRsp.isSuccess()) {
            //refid替换
            FileRefHelper.replaceFileIds(jsFileInfos, refIdRsp);
        }
        if (!ResourceUtils.isEmpty(jsFileInfos)) {
            for (JSFileInfo jsFileInfo : jsFileInfos) {
                try {
                    data.put(jsFileInfo.toJson());
                } catch (final JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        wrap.setError(null);
        wrap.setResult(data);
    }

    /**
     * 替换FileId，如果需要。
     */
    public static void replaceFileIds(List<JSFileInfo> jsFileInfos, Response<List<RefIdBean>> refIdRsp) {
        // refIdRsp must not be null; applyRefIdResult checks it before calling.
        List<RefIdBean> refIds = refIdRsp.getResult();
        if (refIds != null) {
            for (JSFileInfo item : jsFileInfos) {
                item.fileId = findFileId(refIds, item.fileId);
            }
        }
    }

    public static Response<List<RefIdBean>> requestRefIds(List<JSFileInfo> jsFileInfos, String lightAppId) {
        if (ResourceUtils.isEmpty(jsFileInfos)) {
            return null;
        }
        // Keeps first-seen order while dropping empty and repeated ids, so each id is sent once.
        // The request has no callback, no bizkey and expires -1, so the body holds only fileIds
        // and applicationId.
        final List<String> distinctIds = new ArrayList<>();
        try {
            for (JSFileInfo item : jsFileInfos) {
                if (!TextUtils.isEmpty(item.fileId) && !distinctIds.contains(item.fileId)) {
                    distinctIds.add(item.fileId);
                }
            }
            final CreateRefIdRequest request = new CreateRefIdRequest(null);
            request.setParams(distinctIds, null, lightAppId, -1);
            // executeSync blocks the calling thread until the reply arrives. Exceptions are
            // printed and turn into a null return, as does an empty input list.
            return NetworkClient.getInstance()
                    .executeSync(request);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static Response<List<RefIdBean>> requestRefIdsByIds(List<String> fileIds, String lightAppId) {
        if (ResourceUtils.isEmpty(fileIds)) {
            return null;
        }
        final List<String> distinctIds = new ArrayList<>();
        try {
            // Same deduplication and request as requestRefIds, but over plain id strings.
            for (String item : fileIds) {
                if (!TextUtils.isEmpty(item) && !distinctIds.contains(item)) {
                    distinctIds.add(item);
                }
            }
            final CreateRefIdRequest request = new CreateRefIdRequest(null);
            request.setParams(distinctIds, null, lightAppId, -1);
            return NetworkClient.getInstance()
                    .executeSync(request);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 找到对应的fileId，匹配不到时直接返回refId
     */
    private static String findFileId(List<RefIdBean> refIds, String refId) {
        // Beans with an empty sourceId or fileId are ignored, and the first bean whose sourceId
        // equals refId wins.
        if (!ResourceUtils.isEmpty(refIds)) {
            for (RefIdBean idBean : refIds) {
                if (!TextUtils.isEmpty(idBean.getSourceId())
                        && !TextUtils.isEmpty(idBean.getFileId())) {
                    if (TextUtils.equals(refId, idBean.getSourceId())) {
                        return idBean.getFileId();
                    }
                }
            }
        }
        return refId;
    }
}
