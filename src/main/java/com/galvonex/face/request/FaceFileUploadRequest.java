/*
 * Uploads local files as a multipart POST under the part name file, and turns the JSON array the
 * server returns into a list of KdFileInfo. getParams adds networkId and userId from UserPrefs,
 * openFile only when it is enabled, and bizkey and applicationId only when they are non-empty. The
 * setters must run before sending, because the base class reads the maps then.
 */
package com.galvonex.face.request;

import android.text.TextUtils;

import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.domain.KdFileInfo;
import com.melvenix.android.util.UrlUtils;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.MultipartRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class FaceFileUploadRequest extends MultipartRequest<List<KdFileInfo>> {
    /**
     * Starts as an empty list, so the file part is never null unless a setter passes null in.
     */
    private List<String> mFilePaths = new ArrayList<>();

    /**
     * When false the flag is left out entirely, never sent as "false".
     */
    private boolean bOpenFile = false;
    private String mBizType;
    private String mApplicationId;

    public FaceFileUploadRequest(Response.ResponseCallback<List<KdFileInfo>> callback) {
        super(POST, UrlUtils.buildUploadUrl("/docrest/doc/file/uploadfile"), callback);
    }

    @Override
    public Map<String, List<String>> getFilePaths() {
        Map<String,List<String>> map = new HashMap<String,List<String>>();
        map.put("file",mFilePaths);
        return map;
    }

    @Override
    public Map<String, String> getParams() {
        Map<String,String> map = new HashMap<String,String>();
        String networkId = UserPrefs.getNetworkId();
        if (!TextUtils.isEmpty(networkId)){
            map.put("networkId", networkId);
        }
        String userId = UserPrefs.getUserId();
        if(!TextUtils.isEmpty(userId)) {
            map.put("userId", userId);
        }
        if(this.bOpenFile) {
            map.put("openFile", "true");
        }
        if(!TextUtils.isEmpty(mBizType)){
            // The value of mBizType is sent under the form key bizkey.
            map.put("bizkey", mBizType);
        }
        if(!TextUtils.isEmpty(mApplicationId)){
            map.put("applicationId", mApplicationId);
        }
        return map;
    }

    @Override
    protected List<KdFileInfo> parse(String data) throws ParseException {
        List<KdFileInfo> result = new ArrayList<KdFileInfo>();
        // A null or empty body gives an empty list rather than an error.
        if( data == null || data.isEmpty()){
            return result;
        }
        try {
            // The catch below also turns non-array JSON into a ParseException.
            JSONArray list = new JSONArray(data);
            if(list.length()>0){
                for(int i =0; i < list.length() ; i++){
                    // optJSONObject returns null for an element that is not an object; doParse
                    // then throws a NullPointerException, which the broad catch wraps in a
                    // ParseException.
                    result.add(doParse(list.optJSONObject(i)));
                }
            }
        } catch (Exception e) {
            throw new ParseException(e);
        }
        return result;
    }

    private KdFileInfo doParse(JSONObject fileJson){
        // Missing keys give "" from optString and 0 from optInt, so incomplete entries still build
        // a KdFileInfo.
        String fileId = fileJson.optString("fileId");
        int length = fileJson.optInt("length");
        String fileName = fileJson.optString("fileName");
        String ext = getFileExt(fileName);
        String uploadDate = fileJson.optString("uploadDate");
        return new KdFileInfo(fileId, fileName, ext, length, uploadDate);
    }

    private String getFileExt(String name){
        String ext = "";
        name = name.toLowerCase();
        // The extension is taken after the last dot, in lower case. For example, Photo.JPG gives
        // jpg and a.tar.gz gives gz. For .hidden the result is "" because indexOf returns 0, which
        // fails the > 0 test, and for file. it is "" as well.
        if (name.indexOf(".") > 0) {
            ext = name.substring(name.lastIndexOf('.') + 1, name.length());
        }
        return ext;
    }

    public void setBizType(String bizType) {
        this.mBizType = bizType;
    }
    public void setApplicationId(String applicationId) {
        this.mApplicationId = applicationId;
    }
    /**
     * Sets both the paths and the flag at once; setFilePaths and setOpenFile each change only one
     * of them.
     */
    public void setParam(List<String> filePaths, boolean openFile){
        mFilePaths = filePaths;
        bOpenFile = openFile;
    }
    public void setFilePaths(List<String> filePaths) {
        this.mFilePaths = filePaths;
    }
    public void setOpenFile(boolean bOpenFile) {
        this.bOpenFile = bOpenFile;
    }
}
