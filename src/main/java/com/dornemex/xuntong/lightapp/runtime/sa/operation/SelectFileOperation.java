/*
 * Lets a web page choose files and returns them as JSON. execute starts a file picker for
 * RequestCodes.SELECT_FILE: MyFileActivity when AppSettings.isMyFileEnabled is true, and
 * KdFileMainActivity otherwise. On RESULT_OK, the returned KdFileInfo list is turned into a
 * SelectFileWrap inside RxUtils.runAsync. When pLink is set, this is done by a synchronous
 * download-info request; otherwise the file info is built locally. handleResult then sends the
 * wrap's array as {"files": ...}, or a failure, through mResponse.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.TLEDU.yzj.R;
import com.melvenix.android.data.settings.AppSettings;
import com.melvenix.android.domain.JSFileInfo;
import com.melvenix.android.domain.KdFileInfo;
import com.melvenix.android.ui.activity.MyFileActivity;
import com.melvenix.android.util.ResourceUtils;
import com.melvenix.android.util.ToastUtils;
import com.dornemex.xuntong.lightapp.runtime.sa.bridge.BridgeRequest;
import com.dornemex.xuntong.lightapp.runtime.sa.bridge.BridgeResponse;
import com.dornemex.xuntong.lightapp.runtime.sa.result.ActivityResultHandler;
import com.galvonex.docrest.classify.GetFileDownloadInfoReq;
import com.galvonex.docrest.classify.SelectFileHelper;
import com.galvonex.docrest.classify.SelectFileWrap;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetworkClient;
import com.galvonex.networksdk.network.Response;
import com.galvonex.ui.activity.KdFileMainActivity;
import com.galvonex.utils.RxUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SelectFileOperation extends ParamOperation implements ActivityResultHandler {
    public SelectFileOperation(Activity activity, Object... args) {
        super(activity, args);
    }

    @Override
    public void execute(BridgeRequest request, BridgeResponse callback) throws Exception {
        super.execute(request, callback);
        callback.setAsync(true);

        JSONObject params = request.getParams();
        Intent intent = new Intent();
        // pLink and type are forwarded to the picker. handleSelectResult later reads both from the
        // result intent, not from these params.
        if (params != null) {
            boolean pLink = params.optBoolean("pLink", false);
            String type = params.optString("type", "0");
            intent.putExtra("pLink", pLink);
            intent.putExtra("type", type);
        }
        // These three extras are set on every request, with or without params.
        intent.putExtra("selectFileMode", true);
        intent.putExtra("extra_show_secfile", false);
        intent.putExtra("extra_from_js", true);
        Class activity;
        if (!AppSettings.isMyFileEnabled()) {
            activity = KdFileMainActivity.class;
        } else {
            activity = MyFileActivity.class;
        }
        intent.setClass(mActivity, activity);
        mActivity.startActivityForResult(intent, RequestCodes.SELECT_FILE);
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == RequestCodes.SELECT_FILE) {
            handleSelectResult(resultCode, data);
        }
        return false;
    }

    private void handleSelectResult(int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            List<KdFileInfo> list = ResourceUtils.cast(data.getSerializableExtra("fileList"));
            boolean pLink = data.getBooleanExtra("pLink", false);
            String fileChooseType = data.getStringExtra("type");
            // A null or empty list returns with no reply sent. So does a list over 50, such as 51
            // files, after the at-most-50 toast.
            if (list == null || list.size() <= 0) {
                return;
            }

            if (list.size() > 50) {
                ToastUtils.showToast(R.string.gf_choose_at_most_50);
                return;
            }

            // Each route emits one wrap, which handleResult turns into the reply.
            if (pLink) {
                RxUtils.<SelectFileWrap>runAsync(emitter -> fetchDownloadInfos(list, fileChooseType, emitter), wrap -> {
                    handleResult(wrap);
                });
            } else {
                RxUtils.<SelectFileWrap>runAsync(emitter -> loadFileInfos(list, emitter), wrap -> {
                    handleResult(wrap);
                });
            }
        } else {
            // A cancelled picker fails the page with the user_cancel text.
            mResponse.fail(ResourceUtils.getString(R.string.user_cancel));
            mResponse.sendResult();
        }
    }


    /**
     * Collects each distinct non-empty file id in first-seen order; for example, a, a, empty, b
     * gives a, b. The ids are posted with download parameters built for this app id. Each normal
     * return emits exactly one wrap and then completes.
     */
    private void fetchDownloadInfos(List<KdFileInfo> list, String fileType, io.reactivex.ObservableEmitter<SelectFileWrap> emitter) throws Exception {
        SelectFileWrap wrap = new SelectFileWrap();
        JSONArray selectedFiles = new JSONArray();

        List<String> ids = new ArrayList<>();
        if (!ResourceUtils.isEmpty(list)) {
            for (int i = 0; i < list.size(); i++) {
                String fileId = list.get(i).getFileId();
                if (!TextUtils.isEmpty(fileId) && !ids.contains(fileId)) {
                    ids.add(fileId);
                }
            }
        }

        // 用list前面判断已判断过。判断ids能否正常
        if (ResourceUtils.isEmpty(ids)) {
            wrap.setError(new NetworkException());
            wrap.setResult(selectedFiles);
            emitter.onNext(wrap);
            emitter.onComplete();
            return;
        }

        String jsonString = SelectFileHelper.buildRequestJson(ids, SelectFileHelper.buildDownloadParams(ids, getAppId()));
        GetFileDownloadInfoReq req = new GetFileDownloadInfoReq(null);
        // A null type falls back to "0", the same default execute uses.
        req.setParams(jsonString, fileType == null ? "0" : fileType);
        // The request is made synchronously, within the runAsync emitter.
        Response response = NetworkClient.getInstance().executeSync(req);
        if (response != null && response.isSuccess()) {
            // On success, the wrap still takes the response's own error, and the result is cast to
            // JSONArray.
            wrap.setError(response.getError());
            selectedFiles = (JSONArray) response.getResult();
        } else {
            wrap.setError(new NetworkException());
        }
        wrap.setResult(selectedFiles);
        emitter.onNext(wrap);
        emitter.onComplete();

    }

    /**
     * Null entries are skipped and the rest are converted with JSFileInfo.construct.
     * SelectFileHelper.fillResult then fills the wrap's result and error. With nothing
     * convertible, the wrap carries a NetworkException and an empty array.
     */
    private void loadFileInfos(List<KdFileInfo> list, io.reactivex.ObservableEmitter<SelectFileWrap> emitter) throws Exception {
        SelectFileWrap wrap = new SelectFileWrap();
        JSONArray selectedFiles = new JSONArray();
        List<JSFileInfo> jsList = null;
        if(!ResourceUtils.isEmpty(list)){
            jsList=new ArrayList<>();
            for(KdFileInfo kdFileInfo:list){
                if(kdFileInfo==null){
                    continue;
                }
                jsList.add(JSFileInfo.construct(kdFileInfo));
            }
        }
        if (!ResourceUtils.isEmpty(jsList)) {
            List<JSFileInfo> files = new ArrayList<>(jsList);
            String refIds = SelectFileHelper.buildFileInfoParams(files,getAppId());
            SelectFileHelper.fillResult(wrap, files, selectedFiles, refIds);
        }else {
            wrap.setError(new NetworkException());
            wrap.setResult(selectedFiles);
        }
        emitter.onNext(wrap);
        emitter.onComplete();
    }


    /**
     * Success needs the wrap to report success and to hold a non-empty array. Otherwise the
     * failure text is the wrap error's message, or user_cancel when there is no error. An
     * exception while building or sending the reply is only printed.
     */
    private void handleResult(SelectFileWrap wrap) {
        try {
            if (wrap.isSuccess() && wrap.getResultList() != null && wrap.getResultList().length() > 0) {
                JSONObject resultJson = new JSONObject();
                resultJson.put("files", wrap.getResultList());
                mResponse.setData(resultJson);
                mResponse.setSuccess(true);
            }else{
                mResponse.fail(wrap.getError()!=null?wrap.getError().getErrorMessage():ResourceUtils.getString(R.string.user_cancel));
            }
            mResponse.sendResult();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
