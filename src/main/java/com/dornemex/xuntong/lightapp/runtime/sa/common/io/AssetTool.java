package com.dornemex.xuntong.lightapp.runtime.sa.common.io;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/** Reads text files of the app's assets. */
public class AssetTool {
    private final Context context;

    public AssetTool(Context context) {
        this.context = context;
    }

    /** The asset's text (UTF-8); null if it can't be read. */
    public String readAsset(String path) {
        try (InputStream in = context.getAssets().open(path)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }
}
