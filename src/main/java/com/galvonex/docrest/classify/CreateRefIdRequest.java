/*
 * Posts a JSON body to the docrest createRefId endpoint and turns the JSON array reply into
 * RefIdBean pairs of source id and file id. setParams must be called before the request runs,
 * since getPureJSON reads the fields it sets.
 */
package com.galvonex.docrest.classify;

import android.text.TextUtils;

import com.melvenix.android.util.UrlUtils;
import com.melvenix.android.util.ResourceUtils;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 新建云文档索引request
 */
public class CreateRefIdRequest extends PureJSONRequest<List<RefIdBean>> {

    /**
     * These fields are filled by setParams; bizkey and expires are optional in the body.
     */
    private String mBizKey;
    private List<String> mFileIdList;
    private long mExpireTime;
    private String mLightAppId;

    public CreateRefIdRequest(Response.ResponseCallback<List<RefIdBean>> callback) {
        super(UrlUtils.buildJsonRequestUrl("docrest/file/createRefId"), callback);
    }

    @Override
    public String getPureJSON() throws JSONException {
        // Example: ids [a, b], a null bizkey, app id "x" and expires -1 give
        // {"fileIds":["a","b"],"applicationId":"x"}. fileIds is always sent, as an empty array
        // when the list is null or empty.
        final JSONObject json = new JSONObject();
        JSONArray ids = new JSONArray();
        if (!ResourceUtils.isEmpty(mFileIdList)) {
            for (String fileId : mFileIdList) {
                ids.put(fileId);
            }
        }
        json.put("fileIds", ids);
        if (!TextUtils.isEmpty(mBizKey)) {
            json.put("bizkey", mBizKey);
        }
        if (mExpireTime > 0) {
            json.put("expires", mExpireTime);
        }
        json.put("applicationId", mLightAppId);
        return json.toString();
    }

    @Override
    protected List<RefIdBean> parse(String json) throws ParseException {
        List<RefIdBean> refs;
        try {
            // Returns null for an empty body or an empty array. Missing keys in an element become
            // empty strings through optString, and any failure, such as a non-object element, is
            // rethrown as ParseException.
            refs = null;
            if (!TextUtils.isEmpty(json)) {
                JSONArray array = new JSONArray(json);
                if (array.length() > 0) {
                    refs = new ArrayList<>();
                    JSONObject obj;
                    RefIdBean refidBean;
                    for (int i = 0; i < array.length(); i++) {
                        obj = array.getJSONObject(i);
                        refidBean = new RefIdBean();
                        refidBean.setSourceId(obj.optString("sourceId"));
                        refidBean.setFileId(obj.optString("fileId"));
                        refs.add(refidBean);
                    }
                }
            }
        } catch (final Exception e) {
            throw new ParseException(e);
        }
        return refs;
    }

    public void setParams(List<String> fileIdList, String bizkey, String applicationId, long expires) {
        this.mBizKey = bizkey;
        this.mFileIdList = fileIdList;
        this.mLightAppId = applicationId;
        this.mExpireTime = expires;
    }
}
