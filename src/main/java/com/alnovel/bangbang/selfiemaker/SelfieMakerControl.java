/*
 * Drives the selfie capture flow between the camera and the image store. On resume it registers
 * for image updates, opens the front camera when more than one exists, configures it and hands it
 * to the UI; on pause it unregisters and releases it. A capture press takes a JPEG picture, whose
 * bytes are converted asynchronously into a profile photo, stored under LOCAL_PROFILE_PHOTO and
 * prepared again, and the resulting image-available callback finishes the UI with a positive
 * result. The first preview aspect-ratio report after each resume that opens a camera picks a
 * one-time layout correction.
 */
package com.alnovel.bangbang.selfiemaker;

import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;

import com.alnovel.bangbang.asynchronous.AsyncOperation;
import com.alnovel.bangbang.camera.CameraProvider;
import com.alnovel.bangbang.control.BaseUIControl;
import com.alnovel.bangbang.dialog.ProgressDialogStyle;
import com.alnovel.bangbang.gcm.PushMessageSupplier;
import com.alnovel.bangbang.imageprocessing.ImageConverter;
import com.alnovel.bangbang.images.Images;
import com.alnovel.imageprovider.domain.ImageID;
import com.alnovel.imageprovider.provider.ImageProvider;
import com.alnovel.imageprovider.provider.ImageUpdateListener;
import com.alnovel.imageprovider.storage.ImageStorage;
import com.alnovel.uicontrol.UIState;
import com.alnovel.util.math.Vector2Di;

public class SelfieMakerControl extends BaseUIControl implements Camera.PictureCallback, ImageConverter.Handler,
	ImageUpdateListener
{

	/**
	 * Ratio differences up to this size in either direction count as a match and change no layout.
	 */
	private static final float CAMERA_ASPECT_RATIO_DELTA = 0.005f;

	private SelfieMakerUI ui;
	private ImageProvider imageProvider;
	private ImageStorage imageStorage;
	private CameraProvider cameraProvider;
	private ImageConverter imageConverter;

	private Camera camera;
	/**
	 * Cleared on each resume that opens a camera and set by the first aspect-ratio report, so
	 * later reports are ignored until the next such resume.
	 */
	private boolean cameraAdjustmentAlreadyMade;
	/**
	 * Set by a capture press; while true, further presses are ignored.
	 */
	private boolean takingPhoto;

	public SelfieMakerControl(SelfieMakerUI ui, ImageProvider imageProvider, ImageStorage imageStorage,
		CameraProvider cameraProvider, ImageConverter imageConverter, PushMessageSupplier pushMessageSupplier)
	{
		super(ui, pushMessageSupplier);
		this.ui = ui;
		this.imageProvider = imageProvider;
		this.imageStorage = imageStorage;
		this.cameraProvider = cameraProvider;
		this.imageConverter = imageConverter;
		this.camera = null;
		this.cameraAdjustmentAlreadyMade = false;
		this.takingPhoto = false;
	}

	@Override
	protected boolean isAcceptingChatInvitations()
	{
		return false;
	}

	@Override
	public void onControlResume()
	{
		super.onControlResume();
		// Registered only between resume and pause, so onImageAvailable can finish the UI only in
		// that span.
		imageProvider.addImageUpdateListener(this);
		camera = openCamera();
		if (camera != null)
		{
			adjustCameraParameters(camera);
			ui.attachCameraToPreview(camera);
			cameraAdjustmentAlreadyMade = false;
		}
	}

	@Override
	public void onControlPause()
	{
		super.onControlPause();
		imageProvider.removeImageUpdateListener(this);
		releaseCamera();
	}

	@Override
	public void onProgressDialogCancelled()
	{
		super.onProgressDialogCancelled();
		ui.finishAndReturnToPreviousUI();
	}

	public void onPhotoPreviewAspectRatioChanged(float desiredAspectRatio, float actualAspectRatio)
	{
		float aspectRatioDifference = actualAspectRatio - desiredAspectRatio;
		if (!cameraAdjustmentAlreadyMade)
		{
			adjustCameraPreviewAspectRatio(aspectRatioDifference, desiredAspectRatio);
		}
	}

	public void onTakeSelfieButtonPressed()
	{
		// Requires an open camera; after releaseCamera the field is null and presses do nothing.
		if (camera != null && !takingPhoto)
		{
			takePicture();
			ui.showProgressDialog(ProgressDialogStyle.TRANSPARENT);
			takingPhoto = true;
		}
	}

	@Override
	public void onPictureTaken(byte[] data, Camera camera)
	{
		// JPEG data arriving after the control has left the resumed state is dropped without
		// conversion.
		if (getUIState() == UIState.RESUMED)
		{
			currentAsyncOperation = imageConverter.convertImageDataToProfilePhoto(data, true, this);
		}
	}

	@Override
	public void onImageConversionFinished(AsyncOperation operation, byte[] jpegData, Vector2Di resultImageBounds)
	{
		// Only when tryHandleAsyncOperationFinish returns true is the photo saved. The stored
		// bytes must exist before the cache entry is dropped and the image prepared again, so that
		// preparing reads the new photo and its availability reaches onImageAvailable.
		boolean isCurrent = tryHandleAsyncOperationFinish(operation, true);
		if (isCurrent)
		{
			imageStorage.storeImage(Images.LOCAL_PROFILE_PHOTO, jpegData);
			imageProvider.invalidateCache(Images.LOCAL_PROFILE_PHOTO);
			imageProvider.prepareImage(true, Images.LOCAL_PROFILE_PHOTO);
		}
	}

	@Override
	public void onImageAvailable(ImageID imageID, BitmapDrawable bitmapImage)
	{
		// Reacts to any availability report for the local profile photo while registered, not only
		// one caused by this capture.
		if (imageID.equals(Images.LOCAL_PROFILE_PHOTO))
		{
			ui.finishAndReturnWithPositiveResult();
		}
	}

	@Override
	public void onImageDiscarded(ImageID imageID)
	{

	}

	private Camera openCamera()
	{
		int cameraCount = cameraProvider.getCameraCount();
		// With two or more cameras the front one is used; with one or none the rear id is
		// requested, and a null result leaves the control without a camera.
		return cameraProvider.openCamera(cameraCount > 1 ? CameraProvider.FRONT_CAMERA_ID : CameraProvider.REAR_CAMERA_ID);
	}

	private void adjustCameraPreviewAspectRatio(float aspectRatioDifference, float desiredAspectRatio)
	{
		// Written as a negated <= so that a NaN difference also counts as a mismatch and, not
		// being greater than zero, takes the bottom-layout branch. A positive difference (actual
		// wider than desired) moves the preview margins; a negative one grows the bottom layout.
		if (!(Math.abs(aspectRatioDifference) <= CAMERA_ASPECT_RATIO_DELTA))
		{
			if (aspectRatioDifference > 0)
			{
				ui.adjustCameraPreviewMarginsToCorrectPreviewAspectRatio(desiredAspectRatio);
			}
			else
			{
				ui.adjustBottomLayoutSizeToCorrectPreviewAspectRatio(desiredAspectRatio);
			}
		}
		// Set even when no adjustment was needed, so only the first report counts.
		cameraAdjustmentAlreadyMade = true;
	}

	protected void releaseCamera()
	{
		if (camera != null)
		{
			camera.release();
			// Nulling the field makes a second call a no-op and disables capture until the next
			// resume.
			camera = null;
		}
	}

	protected void adjustCameraParameters(Camera camera)
	{
		// Rotates the preview display by 90 degrees for portrait use; it does not rotate the
		// captured JPEG bytes.
		camera.setDisplayOrientation(90);
		// getParameters returns a copy, which takes effect only when set back. A camera without
		// this focus mode would refuse the whole set, so it keeps its own.
		Camera.Parameters parameters = camera.getParameters();
		if (parameters.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO))
		{
			parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
			camera.setParameters(parameters);
		}
	}

	protected void takePicture()
	{
		// Shutter and raw callbacks are null, so this control receives only the JPEG data in
		// onPictureTaken.
		camera.takePicture(null, null, this);
	}

}
