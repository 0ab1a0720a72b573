/*
 * Operations SelfieMakerControl calls on its screen: attaching the opened camera to the preview,
 * applying one of two aspect-ratio layout corrections, and finishing with a cancelled or positive
 * result.
 */
package com.alnovel.bangbang.selfiemaker;

import android.hardware.Camera;

import com.alnovel.bangbang.control.BaseUI;

public interface SelfieMakerUI extends BaseUI
{

	public void attachCameraToPreview(Camera camera);

	public void adjustBottomLayoutSizeToCorrectPreviewAspectRatio(float desiredAspectRatio);

	public void adjustCameraPreviewMarginsToCorrectPreviewAspectRatio(float desiredAspectRatio);

	public void finishAndReturnToPreviousUI();

	public void finishAndReturnWithPositiveResult();

}
