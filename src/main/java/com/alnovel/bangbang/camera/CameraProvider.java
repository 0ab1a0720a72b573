/*
 * Abstracts opening cameras by id and counting them, with constants for the rear and front ids.
 */
package com.alnovel.bangbang.camera;

import android.hardware.Camera;

public interface CameraProvider {

    final static int REAR_CAMERA_ID = 0;

    final static int FRONT_CAMERA_ID = 1;

    Camera openCamera(final int id);

    int getCameraCount();
}
