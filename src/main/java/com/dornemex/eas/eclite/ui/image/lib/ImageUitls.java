/*
 * Converts a bitmap to JPEG bytes and maps a file extension to one of the app's file-type
 * drawables.
 */
package com.dornemex.eas.eclite.ui.image.lib;

import android.graphics.Bitmap;

import com.TLEDU.yzj.R;

import java.io.ByteArrayOutputStream;
import java.util.Locale;

/** Image helpers: bitmap bytes and the icon of a file by its extension. */
public class ImageUitls {

    /** The bitmap as JPEG bytes. */
    public static byte[] bitmapToBytes(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Quality 100 keeps the most detail at the largest size, and the whole encoded image is
        // held in memory by the output stream.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        return out.toByteArray();
    }

    /** The file-type icon for an extension (with or without the dot); unknown or null → other. */
    public static int getFileIconRes(String ext, boolean big, boolean showImage, boolean showVideo) {
        if (ext == null) {
            return R.drawable.file_icon_other;
        }
        // Locale.US keeps lower-casing stable on devices whose locale changes letters such as I.
        // Every dot is removed, so ".PDF" becomes "pdf", while "tar.gz" becomes "targz" and falls
        // to the other icon.
        switch (ext.toLowerCase(Locale.US).replace(".", "")) {
            case "doc":
            case "docx":
                return R.drawable.file_icon_doc;
            case "xls":
            case "xlsx":
                return R.drawable.file_icon_xls;
            case "ppt":
            case "pptx":
                return R.drawable.file_icon_ppt;
            case "pdf":
                return R.drawable.file_icon_pdf;
            case "txt":
                return R.drawable.file_icon_txt;
            case "zip":
            case "rar":
            case "7z":
                return R.drawable.file_icon_zip;
            case "jpg":
            case "jpeg":
            case "png":
            case "gif":
            case "bmp":
                return R.drawable.file_icon_img;
            case "mp4":
            case "mov":
            case "avi":
            case "3gp":
                return R.drawable.file_icon_video;
            // Anything not listed, including an empty string, gets the generic icon.
            default:
                return R.drawable.file_icon_other;
        }
    }
}
