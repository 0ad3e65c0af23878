package com.galvonex.camera.util;

import android.graphics.Bitmap;
import android.os.Environment;
import android.text.TextUtils;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.domain.KdFileInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/** Where videos and their thumbnails are kept. */
public class VideoFileUtils {
    /** The local copy of a remote video: files/video/<fileId>.<ext of its name, else mp4>; "" for none. */
    public static String getLocalVideoPath(KdFileInfo info) {
        if (info == null) {
            return "";
        }
        String name = info.getFileName() == null ? "" : info.getFileName();
        int dot = name.lastIndexOf('.');
        // No dot, or a trailing dot, gives mp4: "a.mov" gives mov, "a." gives mp4.
        String ext = dot >= 0 && dot < name.length() - 1 ? name.substring(dot + 1) : "mp4";
        // Lives under the app's files dir, e.g. files/video/42.mp4 for fileId 42.
        return new File(MelvenixApplication.getContext().getFilesDir(), "video/" + info.getFileId() + "." + ext).getPath();
    }

    /** The file a download of the video is written to until it is complete. */
    public static String getDownloadTempPath(KdFileInfo info) {
        return getLocalVideoPath(info) + ".tmp";
    }

    public static boolean isFileMissing(String path) {
        // An empty path, a directory, a missing file and a zero-length file all count as missing.
        return TextUtils.isEmpty(path) || !new File(path).isFile() || new File(path).length() == 0;
    }

    /** Moves the finished download to the video's local path. */
    public static void saveDownloadedVideo(KdFileInfo info) {
        File local = new File(getLocalVideoPath(info));
        // renameTo does not reliably replace an existing file, so the old copy is deleted first.
        local.delete();
        new File(getDownloadTempPath(info)).renameTo(local);
    }

    /** The path to send for a recorded clip. */
    public static String prepareSendPath(String path) {
        return path;
    }

    public static String getThumbnailDir() {
        // Kept in the cache dir, so the system may clear the thumbnails.
        return new File(MelvenixApplication.getContext().getCacheDir(), "video/thumb").getPath();
    }

    /** Writes the bitmap as JPEG into dir, under the file name of savePath. */
    public static void saveBitmap(String dir, Bitmap bitmap, String savePath) {
        File folder = new File(dir);
        folder.mkdirs();
        // Only savePath's file name is used; its folders are ignored. JPEG quality is 90.
        try (OutputStream out = new FileOutputStream(new File(folder, new File(savePath).getName()))) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /** The gallery's camera folder (made when missing). */
    public static String getGalleryDir() {
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
        // mkdirs does nothing when the folder already exists.
        dir.mkdirs();
        return dir.getPath();
    }
}
