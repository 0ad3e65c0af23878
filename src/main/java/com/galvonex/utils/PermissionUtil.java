package com.galvonex.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.melvenix.android.image.ImageHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/** Storage permission and the gallery. */
public class PermissionUtil {
    private static final String STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE;

    /**
     * Runs the action now when the app may write to shared storage (granted, or Android 11+,
     * where media files are written without it); else asks for it and runs the action once
     * granted. Without an activity to ask from, nothing runs.
     */
    public static void runWithStoragePermission(Context context, Runnable action) {
        // Android 11 is API level R (30). On 11 and later, the permission is not checked at all.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R
                || ContextCompat.checkSelfPermission(context, STORAGE) == PackageManager.PERMISSION_GRANTED) {
            action.run();
        } else if (context instanceof FragmentActivity) {
            PermissionFragment fragment = new PermissionFragment();
            // The action lives only in this field and is not saved with the fragment. A recreated
            // fragment has none, and nothing runs.
            fragment.action = action;
            ((FragmentActivity) context).getSupportFragmentManager().beginTransaction()
                    .add(fragment, "storage_permission").commitAllowingStateLoss();
        }
    }

    /** Copies the file into the dir (made when missing); the copy's path, or "" when it fails. */
    public static String copyFileToDir(String src, String destDir) {
        File source = new File(src);
        File dest = new File(destDir, source.getName());
        // The parent is destDir itself.
        dest.getParentFile().mkdirs();
        try (InputStream in = new FileInputStream(source); OutputStream out = new FileOutputStream(dest)) {
            byte[] buffer = new byte[8192];
            int n;
            // read returns -1 at the end of the stream. A file that already has the target name is
            // overwritten.
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return dest.getAbsolutePath();
        } catch (IOException e) {
            // A missing source (FileNotFoundException) also lands here.
            return "";
        }
    }

    /** Asks the media scanner to add the file to the gallery; "" does nothing. */
    public static void refreshGallery(String path) {
        if (!TextUtils.isEmpty(path)) {
            ImageHelper.scanFile(path, null);
        }
    }

    /** Asks once for the storage permission and runs the action when it is granted. */
    public static class PermissionFragment extends Fragment {
        Runnable action;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Request code 1. The result comes back to this fragment only.
            requestPermissions(new String[]{STORAGE}, 1);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
            // grantResults is empty when the request is interrupted. A denial drops the action.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED && action != null) {
                action.run();
            }
            // The fragment removes itself whatever the result, so a later call asks again.
            getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }
}
