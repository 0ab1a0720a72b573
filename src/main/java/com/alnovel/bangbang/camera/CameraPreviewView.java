/*
 * Shows a camera's live preview on this view's surface and, whenever the preview starts, reports
 * the camera's portrait aspect ratio and the view's own aspect ratio to the listener. Starting
 * needs both an attached camera and a surface that has reported its size. attachCamera and
 * surfaceChanged each try to start it, so whichever comes last succeeds. The surfaceCreated flag,
 * set in surfaceChanged and cleared in surfaceDestroyed, is the shared state that gates this.
 */
package com.alnovel.bangbang.camera;

import android.content.Context;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;

/**
 * Basic camera preview view based on SurfaceView
 *
 * The view lacks any straightforward computation of its own optimal size
 */
public class CameraPreviewView extends SurfaceView implements SurfaceHolder.Callback {

    private final static String TAG = CameraPreviewView.class.getSimpleName();

    private SurfaceHolder surfaceHolder;

    private Camera camera;

    private CameraPreviewListener listener;

    private boolean surfaceCreated;

    public CameraPreviewView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public CameraPreviewView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CameraPreviewView(Context context) {
        super(context);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        surfaceCreated = false;

        initializeSurfaceHolder();
    }

    public void setListener(CameraPreviewListener listener) {
        this.listener = listener;
    }

    public void attachCamera(final Camera cameraToAttach) {
        camera = cameraToAttach;
        tryStartCameraPreview();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Do nothing
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        surfaceCreated = false;
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // The flag is set here rather than in surfaceCreated because surfaceChanged follows
        // creation at least once with the surface size, which computeViewAspectRatio needs. Each
        // later size change restarts the preview.
        surfaceCreated = true;

        tryStartCameraPreview();
    }

    private void initializeSurfaceHolder() {
        surfaceHolder = getHolder();

        surfaceHolder.addCallback(this);
        // Push buffers is the surface type camera preview needs on older Android versions; newer
        // versions set it automatically and ignore this call.
        surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
    }

    private void tryStartCameraPreview() {
        if (surfaceCreated && camera != null) {
            try {
                camera.setPreviewDisplay(surfaceHolder);
                camera.startPreview();

                listener.onPreviewAspectRatioChanged(computeCameraAspectRatio(camera, true), computeViewAspectRatio());
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /*
     * NOTE: should return non-zero positive value
     */
    protected float computeViewAspectRatio() {
        return (float)getWidth() / getHeight();
    }

    private static float computeCameraAspectRatio(final Camera camera, final boolean portraitOrientation) {
        final Camera.Parameters cameraParams = camera.getParameters();
        final Camera.Size defaultCameraSize = cameraParams.getPreviewSize();
        // Portrait swaps the sides: a 640x480 preview size yields 480/640 = 0.75 in portrait and
        // 640/480 ≈ 1.33 otherwise. tryStartCameraPreview always passes true.
        return portraitOrientation ? (float)defaultCameraSize.height / defaultCameraSize.width : (float)defaultCameraSize.width / defaultCameraSize.height;
    }
}
