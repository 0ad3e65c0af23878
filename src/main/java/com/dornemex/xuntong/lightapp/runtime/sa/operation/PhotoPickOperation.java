/*
 * Serves a bridge request for an image and runs the multi-step picking flows that follow from
 * activity results. execute requires a FileChooserCallback among the operation arguments and opens
 * the system content picker. onActivityResult then routes each request code to a handler, and
 * handlers that start a further crop or filter activity return true. Camera and gallery images
 * reach the page in one of two ways. When the chooser callback is active, the image is processed
 * and its file URI is handed to the callback; otherwise it is processed, Base64-encoded and sent
 * through mResponse as JSON. The file field carries the camera or crop image path between steps.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;

import androidx.core.content.FileProvider;

import com.TLEDU.yzj.R;
import com.melvenix.android.domain.ImageUrl;
import com.melvenix.android.image.ImageHelper;
import com.melvenix.android.network.NetworkManager;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.ui.activity.PhotoFilterActivity;
import com.melvenix.android.util.AppUtils;
import com.melvenix.android.util.DisplayUtils;
import com.melvenix.android.util.ResourceUtils;
import com.dornemex.eas.eclite.ui.image.lib.ImageUitls;
import com.dornemex.eas.eclite.ui.utils.Base64Utils;
import com.dornemex.xuntong.lightapp.runtime.sa.bridge.BridgeRequest;
import com.dornemex.xuntong.lightapp.runtime.sa.bridge.BridgeResponse;
import com.dornemex.xuntong.lightapp.runtime.sa.handler.FileChooserCallback;
import com.dornemex.xuntong.lightapp.runtime.sa.result.ActivityResultHandler;
import com.galvonex.log.AppLogger;
import com.galvonex.utils.FileCacheUtils;
import com.galvonex.utils.UriUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONObject;

public class PhotoPickOperation extends ParamOperation implements ActivityResultHandler {

    /**
     * Picks a path in the image cache that does not exist yet, named from one timestamp plus a
     * counter suffix, without creating the file. Example: if IMG_<stamp>_0.jpg exists,
     * IMG_<stamp>_1.jpg is tried, and so on up to _99. If all 100 exist, the _99 path is returned
     * even though it exists.
     */
    public static File createImageFile() {
        // The time is read once, so every candidate within one call shares the same stamp and only
        // the suffix differs.
        Date now = new Date(System.currentTimeMillis());
        // block generate image file name
        SimpleDateFormat dateFormat = new SimpleDateFormat(
                "'IMG'_yyyyMMdd_HHmmss");
        String cachePath = FileCacheUtils.getImageCachePath();
        File imageFile = null;
        for (int i = 0; i < 100; i++) {
            String blockNum = "_" + i;
            imageFile = new File(cachePath, dateFormat.format(now) + blockNum
                    + ".jpg");
            if (!imageFile.exists()) {
                break;
            }
        }
        return imageFile;
    }

    /**
     * Chooser callback taken from the operation arguments in execute. The camera and gallery
     * handlers test isActive on it to choose the URI route over the Base64 route.
     */
    private FileChooserCallback callback;
    // 拍照/截取图片的临时文件
    private File file;

    public PhotoPickOperation(Activity activity, Object... args) {
        super(activity, args);
    }

    @Override
    public void execute(BridgeRequest request, BridgeResponse callback) throws Exception {
        super.execute(request, callback);
        // Inside this method, callback names the BridgeResponse parameter, while this.callback is
        // the chooser field.
        this.callback = (FileChooserCallback) getArgument(FileChooserCallback.class); // try to get callback
        // Without a chooser callback, the request is rejected by throwing before the reply is
        // marked asynchronous.
        if (this.callback == null) {
            throw new com.dornemex.xuntong.lightapp.runtime.sa.IllegalArgumentException(ResourceUtils.getString(R.string.not_support_use_by_iwebchromeclientfilechooser));
        }

        JSONObject params = request.getParams();
        if (params != null) {
            params.optString("type", "all");
        }

        callback.setAsync(true);
        // The picker is started through runOnUiThread, and execute returns right after scheduling
        // it.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                startGetContent(RequestCodes.GET_CONTENT);
            }
        });
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request codes not listed below are ignored and false is returned. The branches that
        // start another activity return their handler's result, so the caller sees true in that
        // case.
        if (requestCode == RequestCodes.TAKE_PHOTO) {
            handleCameraResult(resultCode, data);
        } else if (requestCode == RequestCodes.TAKE_PHOTO_CROP) {
            return handleCameraReturn(resultCode, data);
        } else if (requestCode == RequestCodes.PICK_GALLERY) {
            return handleGalleryResult(resultCode, data);
        } else if (requestCode == RequestCodes.PICK_GALLERY_CROP) {
            return handleCropResult(resultCode, data);
        } else if (requestCode == RequestCodes.PHOTO_FILTER) {
            handleFilterResult(resultCode, data);
        } else if (requestCode == RequestCodes.CROP_PHOTO) {
            handleEditedPhoto(resultCode, data);
        }
        return false;
    }

    /**
     * Opens the system picker for openable content.
     */
    private void startGetContent(int requestCode) {
        // Any MIME type is accepted, and CATEGORY_OPENABLE limits results to content that can be
        // opened as a stream.
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("*/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);

        try {
            mActivity.startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException ex) {
            // No app handles GET_CONTENT: the chooser and the request are answered as failed.
            callback.onFileChosen(null, null);
            mResponse.onFail(ex.getMessage());
        }
    }

    /**
     * Handles a camera capture meant for cropping. On RESULT_OK with a file, it registers the
     * capture with the media scanner and starts the crop under CROP_PHOTO, whose result
     * handleEditedPhoto reads from the file field. Other result codes return false without a
     * reply.
     */
    private boolean handleCameraReturn(int resultCode, Intent data) {
        Intent intent;
        if (resultCode == Activity.RESULT_OK) {
            if (null != file) {
                scanMediaFile(file);
                // SDK above M means API 24 and later. There the same file goes to the crop both as
                // the target argument and as a FileProvider content URI under the
                // com.TLEDU.yzj.fileprovider authority.
                if(Build.VERSION.SDK_INT > Build.VERSION_CODES.M){
                    //适配 Android 7
                    intent = DisplayUtils.getCropIntent(mActivity.getApplicationContext(),
                            file, FileProvider.getUriForFile(mActivity,"com.TLEDU.yzj.fileprovider",file), true);
                }else{
                    // Older versions move the capture to a .tmp sibling and give the crop a fresh
                    // createImageFile path as its target, so source and output differ. The file
                    // field then points at the output for handleEditedPhoto.
                    File shotFile = new File(file.getAbsolutePath() + ".tmp");
                    file.renameTo(shotFile);
                    // 创建用于裁剪保存的临时路径
                    file = createImageFile();
                    intent = DisplayUtils.getCropIntent(mActivity, file,
                            UriUtils.fromFile(shotFile), true);
                }
                mActivity.startActivityForResult(intent, RequestCodes.CROP_PHOTO);
                return true;
            } else if (callback != null) {
                callback.onFileChosen(null, null);
            }
        }
        return false;
    }

    /**
     * A null file is ignored; otherwise its absolute path is passed to ImageHelper.scanFile with
     * no callback.
     */
    private void scanMediaFile(File file){
        if(file == null){
            return;
        }
        ImageHelper.scanFile(file.getAbsolutePath(), null);
    }

    /**
     * Handles a gallery pick meant for cropping. On RESULT_OK, a fresh cache path becomes the file
     * field and the picked URI is cropped into it under CROP_PHOTO. Otherwise the page gets a
     * failure with an empty message.
     */
    private boolean handleCropResult(int resultCode, Intent data) {
        if(resultCode == Activity.RESULT_OK){
            file = createImageFile();
            Uri uri = data.getData();
            Intent intent = DisplayUtils.getCropIntent(mActivity, file, uri, false);
            mActivity.startActivityForResult(intent, RequestCodes.CROP_PHOTO);
            return true;
        }else{
            mResponse.onFail("");
            return false;
        }

    }

    /**
     * On RESULT_OK with a valid local path, an active chooser gets the processed image's file URI;
     * without an active chooser, the photo filter screen opens and true is returned. An invalid
     * path returns false with no reply. A non-OK result fails the page with an empty message.
     */
    private boolean handleGalleryResult(int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            String path = DisplayUtils.getPathFromUri(mActivity, data.getData());
            if (AppUtils.isValidPath(path)) {
                if (callback != null && callback.isActive()) {
                    // The processed path travels in the imagePath field set by run. The values
                    // passed into run and success are not used.
                    NetworkManager.startTask(null,
                            new NetworkManager.NetworkCallback() {
                                private String imagePath;

                                @Override
                                public void run(Object o) throws AbsException {
                                    resolveImagePath((String) o);
                                }

                                @Override
                                public void success(Object result) {
                                    onSuccess((String) result);
                                }

                                @Override
                                public void fail(Object error, AbsException e) {
                                    onError((String) error, e);
                                }

                                public void onError(String error,
                                                    AbsException exception) {
                                    callback.onFileChosen(null, null);
                                }

                                public void resolveImagePath(String result)
                                        throws AbsException {
                                    imagePath = ImageHelper.processImage(path,
                                            getAppId());
                                }

                                public void onSuccess(String result) {
                                    // A null processed path is answered as a null choice.
                                    if (imagePath != null) {
                                        // The same file URI is given both as the single result and
                                        // as the one-element array.
                                        File file = new File(imagePath);
                                        callback.onFileChosen(UriUtils
                                                        .fromFile(file),
                                                new Uri[]{UriUtils
                                                        .fromFile(file)});
                                    } else {
                                        callback.onFileChosen(null, null);
                                    }
                                }
                            });
                } else {
                    // 打开滤镜的activity
                    openPhotoFilter(mActivity, path);
                    return true;
                }
            }
        } else {
            mResponse.onFail("");
        }
        return false;
    }

    /**
     * Sends the picked image to PhotoFilterActivity as a one-item list under the sl extra. The
     * item uses its own path as the thumbnail and the rotation read by
     * ImageHelper.readPictureDegree.
     */
    private void openPhotoFilter(Activity act, String path) {
        ArrayList<ImageUrl> images = new ArrayList<ImageUrl>();
        int rotateAngle = ImageHelper.readPictureDegree(path);
        ImageUrl imageUrl = new ImageUrl(path);
        imageUrl.setThumbUrl(path);
        imageUrl.setRotateDegree(rotateAngle);
        images.add(imageUrl);
        Intent intent = new Intent();
        intent.setClass(act, PhotoFilterActivity.class);
        intent.putExtra("sl", images);
        act.startActivityForResult(intent, RequestCodes.PHOTO_FILTER);
    }

    /** 滤镜截图返回 */
    private void handleFilterResult(int resultCode, Intent data) {
        // Only the first entry's thumbUrl is read back from the sl extra. A non-OK result or an
        // empty list sends no reply here.
        if (Activity.RESULT_OK == resultCode) {
            @SuppressWarnings("unchecked")
            ArrayList<ImageUrl> selectList = (ArrayList<ImageUrl>) data
                    .getSerializableExtra("sl");

            if (selectList != null && selectList.size() > 0) {
                ImageUrl image = selectList.get(0);
                File file = AppUtils.isValidPath(image.getThumbUrl()) ? new File(image
                        .getThumbUrl()) : null;
                if (file != null) {
                    sendImageAsBase64(file);
                }else{
                    mResponse.onFail("");
                }
            }
        }
    }

    /**
     * Ends both crop routes. A RESULT_OK crop sends the image in the file field to the page, and
     * anything else fails with an empty message.
     */
    private void handleEditedPhoto(int resultCode, Intent data) {
        if(resultCode == Activity.RESULT_OK && null != file){
            sendImageAsBase64(file);
        }else{
            mResponse.onFail("");
        }
    }

    /**
     * Handles a plain camera capture. With a file, an active chooser gets the processed image's
     * URI as in handleGalleryResult, and otherwise the page gets the image as Base64. With no
     * file, the chooser gets a null choice and the page a failure. Non-OK results send nothing.
     */
    private void handleCameraResult(int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            scanMediaFile(file);
            if(file != null){
                if (callback != null && callback.isActive()) {
                    NetworkManager.startTask(null,
                            new NetworkManager.NetworkCallback() {
                                private String imagePath;

                                @Override
                                public void run(Object o) throws AbsException {
                                    resolveImagePath((String) o);
                                }

                                @Override
                                public void success(Object result) {
                                    onSuccess((String) result);
                                }

                                @Override
                                public void fail(Object error, AbsException e) {
                                    onError((String) error, e);
                                }

                                public void onError(String error,
                                                    AbsException exception) {
                                    callback.onFileChosen(null, null);
                                }

                                public void resolveImagePath(String result)
                                        throws AbsException {
                                    // Reads the outer file field when run executes, not a value
                                    // captured when the task was started.
                                    imagePath = ImageHelper.processImage(file.getAbsolutePath(),
                                            getAppId());
                                }

                                public void onSuccess(String result) {
                                    if (imagePath != null) {
                                        File file = new File(imagePath);
                                        callback.onFileChosen(UriUtils
                                                        .fromFile(file),
                                                new Uri[]{UriUtils
                                                        .fromFile(file)});
                                    } else {
                                        callback.onFileChosen(null, null);
                                    }
                                }
                            });
                } else {
                    sendImageAsBase64(file);
                }
            }else {
                if (callback != null) {
                    callback.onFileChosen(null, null);
                }
                mResponse.onFail("");
            }
        }
    }

    /**
     * 返回给前台
     *
     * @param file
     */
    private void sendImageAsBase64(final File file) {
        // Processes the image in a NetworkManager task, then decodes it, Base64-encodes its bytes
        // and sends {fileExt: jpg, fileData: <base64>} through mResponse.
        NetworkManager.startTask(null,
                new NetworkManager.NetworkCallback() {
                    private String imagePath;

                    @Override
                    public void run(Object o) throws AbsException {
                        resolveImagePath((String) o);
                    }

                    @Override
                    public void success(Object result) {
                        onSuccess((String) result);
                    }

                    @Override
                    public void fail(Object error, AbsException e) {
                        onError((String) error, e);
                    }

                    // A processing failure is sent to the page as the failure.
                    public void onError(String error, AbsException exception) {
                        mResponse.onFail(exception.getMessage());
                    }

                    public void resolveImagePath(String result) throws AbsException {
                        imagePath = ImageHelper.processImage(file.getAbsolutePath(), getAppId());
                    }

                    public void onSuccess(final String result) {
                        try {
                            // Any exception from decoding, encoding or JSON building is logged and
                            // sent to the page as the failure message.
                            Bitmap bitmap = ImageHelper.decodeFile(imagePath, null);
                            byte[] bytes = ImageUitls.bitmapToBytes(bitmap);
                            String fileStr = Base64Utils.encode(bytes);
                            JSONObject resultJson = new JSONObject();
                            resultJson.put("fileExt", "jpg");
                            resultJson.put("fileData", fileStr);
                            mResponse.onSuccess(resultJson);
                        } catch (Exception e) {
                            AppLogger.e("WebActivity", "toJumpFetchAvatar:" + e.getMessage());
                            mResponse.onFail(e.getMessage());
                        }
                    }
                });
    }

}
