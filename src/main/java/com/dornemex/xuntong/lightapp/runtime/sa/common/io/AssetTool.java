package com.dornemex.xuntong.lightapp.runtime.sa.common.io;

import android.content.Context;

import org.apache.commons.io.IOUtils;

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
        // Try-with-resources closes the stream on both paths. Any failure, including a missing
        // asset, yields null rather than throwing.
        try (InputStream in = context.getAssets().open(path)) {
            return IOUtils.toString(in, StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }
}
