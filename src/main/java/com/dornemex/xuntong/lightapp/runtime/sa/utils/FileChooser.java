/*
 * Sends pick requests as ACTION_GET_CONTENT with a MIME type and capture requests as camera
 * intents that write to a FileProvider Uri, then turns the returned screen result into a list of
 * Uris. The host must pass its activity results to onActivityResult, which claims only the two
 * request codes defined here. The listener hears onStart before each launch, then onFilesSelected
 * or onCancel. captureUri is state shared between a capture and the result that follows it, so a
 * second capture started before the first returns replaces it.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import com.dornemex.xuntong.lightapp.runtime.sa.operation.PhotoPickOperation;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks or captures files for a web page's file input with the system's screens, under its own
 * request codes; the listener hears the picked Uris or the cancel.
 */
public class FileChooser {
    private static final int REQUEST_PICK = 0x301;
    private static final int REQUEST_CAPTURE = 0x302;

    private final Activity activity;
    private Listener listener;
    /**
     * Remembered so that a capture result that carries no Uri can still report where the camera
     * wrote.
     */
    private Uri captureUri;

    public FileChooser(Activity activity) {
        this.activity = activity;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void pickFile(boolean unused, boolean multiple) {
        pick("*/*", multiple);
    }

    public void pickImage(boolean unused, boolean multiple) {
        pick("image/*", multiple);
    }

    public void pickVideo(boolean multiple, boolean anyVideo) {
        pick("video/*", multiple);
    }

    public void captureImage(boolean unused) {
        capture(MediaStore.ACTION_IMAGE_CAPTURE);
    }

    public void captureVideo(boolean anyVideo) {
        capture(MediaStore.ACTION_VIDEO_CAPTURE);
    }

    private void pick(String type, boolean multiple) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType(type);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, multiple);
        start(intent, REQUEST_PICK);
    }

    private void capture(String action) {
        // The Uri is made from the file returned by PhotoPickOperation.createImageFile under the
        // fixed FileProvider authority, and the camera app gets write access to it through the
        // flag below.
        captureUri = FileProvider.getUriForFile(activity, "com.TLEDU.yzj.fileprovider", PhotoPickOperation.createImageFile());
        Intent intent = new Intent(action);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, captureUri);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        start(intent, REQUEST_CAPTURE);
    }

    private void start(Intent intent, int requestCode) {
        // onStart comes before the launch, so when no app can handle the intent the listener hears
        // onStart and then onCancel(false).
        if (listener != null) {
            listener.onStart();
        }
        try {
            activity.startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException e) {
            if (listener != null) {
                listener.onCancel(false);
            }
        }
    }

    /**
     * Returns false for any other request code so the host can route that result elsewhere; true
     * means the result was handled here and the listener was told.
     */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_PICK && requestCode != REQUEST_CAPTURE) {
            return false;
        }
        List<Uri> uris = new ArrayList<>();
        if (resultCode == Activity.RESULT_OK) {
            // A multi-select pick returns its items in ClipData, so that is read before the single
            // getData Uri.
            if (data != null && data.getClipData() != null) {
                ClipData clip = data.getClipData();
                for (int i = 0; i < clip.getItemCount(); i++) {
                    uris.add(clip.getItemAt(i).getUri());
                }
            } else if (data != null && data.getData() != null) {
                uris.add(data.getData());
            } else if (requestCode == REQUEST_CAPTURE) {
                uris.add(captureUri);
            }
        }
        if (listener != null) {
            if (uris.isEmpty()) {
                // An empty list means the screen was cancelled, or it returned RESULT_OK with no
                // Uri at all; onCancel gets true only in that second case.
                listener.onCancel(resultCode == Activity.RESULT_OK);
            } else {
                listener.onFilesSelected(uris);
            }
        }
        return true;
    }

    public interface Listener {
        void onFilesSelected(List<Uri> uris);

        void onCancel(boolean success);

        void onStart();
    }
}
