/*
 * Holds one process-wide registry filled in its private constructor. It keeps two maps, one from
 * function name to operation class for xuntong calls and one for cloudhub calls. The registry
 * stores classes, not instances.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.common;

import android.content.Context;

import com.dornemex.xuntong.lightapp.runtime.sa.operation.CloudhubOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.LocalContactOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.LocationPickOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.PhotoPickOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.SelectFileOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.SelectGroupsOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.XuntongOperation;
import com.galvonex.web.operation.FeatureOperation;

import java.util.HashMap;
import java.util.Map;

/**
 * The app's bridge operations by name: "xuntong:" functions by their bare name, "cloudhub://"
 * operations by "nameSpace.functionName".
 */
public class OperationRegistry {
    private static final OperationRegistry INSTANCE = new OperationRegistry();

    private final Map<String, Class<? extends XuntongOperation>> operations = new HashMap<>();
    private final Map<String, Class<? extends CloudhubOperation>> cloudhubOperations = new HashMap<>();

    private OperationRegistry() {
        operations.put("selectFile", SelectFileOperation.class);
        operations.put("selectGroups", SelectGroupsOperation.class);
        operations.put("selectLocation", LocationPickOperation.class);
        operations.put("selectPic", PhotoPickOperation.class);
        operations.put("localContact", LocalContactOperation.class);
        // FeatureOperation comes from the web library; the map's type admits it only because it
        // extends XuntongOperation.
        operations.put("hasFeature", FeatureOperation.class);
    }

    /**
     * The context is not read, so every caller gets the same instance.
     */
    public static OperationRegistry forContext(Context context) {
        return INSTANCE;
    }

    /**
     * The live map is returned, so a change one caller makes shows up for every other caller.
     */
    public Map<String, Class<? extends XuntongOperation>> getOperationMap() {
        return operations;
    }

    /**
     * Returns null for a key with no registered operation.
     */
    public Class<? extends CloudhubOperation> getOperation(String key) {
        return cloudhubOperations.get(key);
    }
}
