/*
 * Hosts the selfie screen: it inflates a title-less layout, builds a SelfieMakerControl from
 * Beans-supplied services and forwards back, capture and preview aspect-ratio events to it. The
 * control calls back through the SelfieMakerUI methods to attach the camera, resize the layout and
 * finish with a result. The control field is assigned in setUpControl and is read by the preview
 * and capture listeners, so those listeners rely on setUpControl having run before they fire.
 */
package com.alnovel.bangbang.selfiemaker;

import android.hardware.Camera;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;

import com.alnovel.bangbang.R;
import com.alnovel.bangbang.camera.CameraPreviewListener;
import com.alnovel.bangbang.camera.CameraPreviewView;
import com.alnovel.bangbang.context.BaseActivity;
import com.alnovel.bangbang.context.Beans;
import com.alnovel.bangbang.util.DimensionsUtility;
import com.alnovel.uicontrol.StatefulUIControl;

public class SelfieMakerActivity extends BaseActivity implements SelfieMakerUI
{

	public static final String EXTRA_FACEBOOK_PHOTO_ID = "EXTRA_FACEBOOK_PHOTO_ID";

	private SelfieMakerControl control;

	private ImageButton backButton;
	private CameraPreviewView cameraPreviewView;
	private Button takeSelfieButton;
	private View bottomLayout;

	@Override
	public void attachCameraToPreview(Camera camera)
	{
		cameraPreviewView.attachCamera(camera);
	}

	@Override
	public void adjustBottomLayoutSizeToCorrectPreviewAspectRatio(float desiredAspectRatio)
	{
		// Both aspect-ratio methods treat the ratio as preview width over height, and the int cast
		// truncates. The height excess is added to the bottom layout: width 1080 and ratio 0.75
		// give 1440, so a 1500-high preview with a 300-high bottom layout makes it 360.
		int desiredHeight = (int) (cameraPreviewView.getWidth() / desiredAspectRatio);
		int desiredBottomLayoutHeight = bottomLayout.getHeight() + (cameraPreviewView.getHeight() - desiredHeight);
		DimensionsUtility.changeLayoutHeight(bottomLayout, desiredBottomLayoutHeight);
	}

	@Override
	public void adjustCameraPreviewMarginsToCorrectPreviewAspectRatio(float desiredAspectRatio)
	{
		int desiredHeight = (int) (cameraPreviewView.getWidth() / desiredAspectRatio);
		// Half the height excess goes to each edge and is negative when the preview is shorter
		// than desired: width 1080, ratio 0.75 and height 1380 give (1380 - 1440) / 2 = -30 on top
		// and bottom.
		int desiredMargin = (cameraPreviewView.getHeight() - desiredHeight) / 2;
		DimensionsUtility.changeTopMargin(cameraPreviewView, desiredMargin);
		DimensionsUtility.changeBottomMargin(cameraPreviewView, desiredMargin);
	}

	@Override
	public void finishAndReturnToPreviousUI()
	{
		setResult(RESULT_CANCELED);
		finish();
	}

	@Override
	public void finishAndReturnWithPositiveResult()
	{
		setResult(RESULT_OK);
		finish();
	}

	@Override
	protected void setUpView()
	{
		// requestWindowFeature has to come before setContentView, as Android throws if it is
		// requested after content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.selfiemaker_activity);

		backButton = (ImageButton) findViewById(R.id.selfiemaker_backButton);
		cameraPreviewView = (CameraPreviewView) findViewById(R.id.selfiemaker_cameraPreview);
		// The capture button and the bottom layout are one view, so resizing bottomLayout resizes
		// the button.
		takeSelfieButton = (Button) findViewById(R.id.selfiemaker_bottomLayout);
		bottomLayout = takeSelfieButton;
	}

	@Override
	protected StatefulUIControl setUpControl()
	{
		control = new SelfieMakerControl(this, Beans.getImageProvider(this), Beans.getImageStorage(this),
			Beans.getCameraProvider(this), Beans.getImageConverter(this), Beans.getPushMessageSupplier(this));
		return control;
	}

	@Override
	protected void initializeUI()
	{
		setUpListeners();
	}

	protected void setUpListeners()
	{
		backButton.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				// Finishes without calling setResult, leaving the Activity's default
				// RESULT_CANCELED.
				finish();
			}
		});
		cameraPreviewView.setListener(new CameraPreviewListener()
		{

			@Override
			public void onPreviewAspectRatioChanged(float desiredAspectRatio, float actualAspectRatio)
			{
				control.onPhotoPreviewAspectRatioChanged(desiredAspectRatio, actualAspectRatio);
			}
		});
		takeSelfieButton.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				control.onTakeSelfieButtonPressed();
			}
		});
	}

}
