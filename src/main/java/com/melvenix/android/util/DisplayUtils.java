package com.melvenix.android.util;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import org.json.JSONObject;

import java.io.File;
import java.security.SecureRandom;

public class DisplayUtils {
    private static final String CHARS = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";

    // Sizes from the display metrics.
    public static int dip2px(Context context, float dp) {
        // Adding 0.5 rounds to the nearest pixel: 3dp at density 1.5 is 4.5, giving 5.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int px2dip(Context context, float px) {
        // The same rounding the other way: 5px at density 1.5 is 3.33, giving 3.
        return (int) (px / context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /** {width, height} of the image file, read from its bounds only. */
    public static int[] getImageSize(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Only the header is read, no pixels are decoded; on a decode error both sizes are -1.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        return new int[]{options.outWidth, options.outHeight};
    }

    /** The values of the keys in the JSON object (numbers as Integer, Long or Double); null for bad JSON. */
    public static Object[] getJsonValues(String json, String... keys) {
        try {
            JSONObject object = new JSONObject(json);
            Object[] values = new Object[keys.length];
            for (int i = 0; i < keys.length; i++) {
                // A missing key gives null, and a JSON null gives JSONObject.NULL.
                values[i] = object.opt(keys[i]);
            }
            return values;
        } catch (Exception e) {
            // A null json string also ends up here.
            return null;
        }
    }

    /** The system crop screen for the image at in, writing to out; grantUri lets it read a content Uri. */
    public static Intent getCropIntent(Context context, File out, Uri in, boolean grantUri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(in, "image/*");
        intent.putExtra("crop", "true");
        // The crop app writes its result to out through a file Uri.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(out));
        if (grantUri) {
            // Lets the crop app open in when in is a content Uri.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        }
        return intent;
    }

    /** The file path of a file Uri, or of a content Uri that the media store knows; else null. */
    public static String getPathFromUri(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            String[] projection = {MediaStore.MediaColumns.DATA};
            // try-with-resources closes the cursor on every path out.
            try (Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null)) {
                if (cursor != null && cursor.moveToFirst()) {
                    // The DATA column itself may hold null.
                    return cursor.getString(0);
                }
            } catch (Exception ignored) {
                // a provider without a data column
            }
        }
        return null;
    }

    public static boolean isBlank(String s) {
        return s == null || s.trim().isEmpty();
    }

    /** Random letters and digits. */
    public static String randomString(int length) {
        SecureRandom random = new SecureRandom();
        StringBuilder sb = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            // 62 characters, each equally likely; length 0 gives an empty string, and a negative
            // length throws.
            sb.append(CHARS.charAt(random.nextInt(CHARS.length())));
        }
        return sb.toString();
    }
}
