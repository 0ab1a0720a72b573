/*
 * Callback that receives the camera-preview and view aspect ratios when a preview starts.
 */
package com.alnovel.bangbang.camera;

public interface CameraPreviewListener {
    void onPreviewAspectRatioChanged(float cameraAspectRatio, float viewAspectRatio);
}
