package com.galvonex.config;

import com.melvenix.android.config.MelvenixApplication;

import org.apache.commons.io.FileUtils;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

/** The app's local config files, by name, under config/ in the app's files folder. */
public class ConfigStore {

    /**
     * False when the file is missing or the name points at a folder, since isFile accepts plain
     * files only.
     */
    public static boolean exists(String name) {
        return file(name).isFile();
    }

    /** The file's text; null when it cannot be read. */
    public static String read(String name) {
        try {
            return FileUtils.readFileToString(file(name), StandardCharsets.UTF_8);
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Example: the name "a.json" maps to config/a.json inside the app's files folder.
     */
    private static File file(String name) {
        return new File(MelvenixApplication.getContext().getFilesDir(), "config/" + name);
    }
}
