/*
 * Implements CameraProvider by delegating directly to the static android.hardware.Camera open and
 * camera-count calls.
 */
package com.alnovel.bangbang.camera;

import android.hardware.Camera;

public class DefaultCameraProvider implements CameraProvider {

    @Override
    public Camera openCamera(final int id) {
        return Camera.open(id);
    }

    @Override
    public int getCameraCount() {
        return Camera.getNumberOfCameras();
    }
}
