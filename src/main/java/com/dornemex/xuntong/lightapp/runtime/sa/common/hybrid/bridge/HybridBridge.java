package com.dornemex.xuntong.lightapp.runtime.sa.common.hybrid.bridge;

import java.io.File;

/** Where the files of a hybrid (offline package) app are: pages under the prefix come from the folder. */
public interface HybridBridge {
    String getUrlPrefix();

    /**
     * The folder that pages under the prefix are read from.
     */
    File getRootDir();
}
