/*
 * Receives the integer status of an enrollment check; FaceLauncher acts only on 101.
 */
package com.galvonex.face.callback;

public interface FaceCheckListener {
    void onCheckResult(int status);
}
