/*
 * Full-screen preview where the user accepts or rejects the newly taken profile photo. The control
 * supplies the image, and the two buttons route to it. Accept ends with RESULT_OK, which
 * ProfileActivity treats as the signal to upload. Cancel just finishes, which leaves Android's
 * default RESULT_CANCELED, so nothing is uploaded.
 */
package com.alnovel.bangbang.profile;

import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.alnovel.bangbang.R;
import com.alnovel.bangbang.context.BaseActivity;
import com.alnovel.bangbang.context.Beans;
import com.alnovel.bangbang.view.ProfilePhotoImageView;
import com.alnovel.uicontrol.StatefulUIControl;

public class ProfilePhotoPreviewActivity extends BaseActivity implements ProfilePhotoPreviewUI {

	private Button acceptButton;
	private Button cancelButton;
	private ProfilePhotoImageView profilePhotoImageView;
	
	private ProfilePhotoPreviewControl control;
	
	@Override
	protected void setUpView() {
		
		// Must come before setContentView, because Android accepts window features only before
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		setContentView(R.layout.profile_photopreview_activity);
		
		profilePhotoImageView = (ProfilePhotoImageView) findViewById(R.id.photopreview_photoImageView);
		acceptButton = (Button) findViewById(R.id.photopreview_confirmButton);
		cancelButton = (Button) findViewById(R.id.photopreview_cancelButton);
	}

	@Override
	protected StatefulUIControl setUpControl() {
		
		control = new ProfilePhotoPreviewControl(this,
				Beans.getPushMessageSupplier(this),
				Beans.getImageProvider(this));
		
		return control;
	}

	@Override
	protected void initializeUI() {
		
		acceptButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				
				control.onAcceptClicked();
			}
		});
		
		cancelButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				
				control.onCancelClicked();
			}
		});
	}

	@Override
	public void finishAndReturnToPreviousActivity() {
		
		finish();
	}

	@Override
	public void finishAndAcceptNewPhoto() {
		
		// The result is set before finish so that it reaches ProfileActivity's onActivityResult.
		setResult(RESULT_OK);
		finish();
	}
	
	@Override
	public void loadPhoto(BitmapDrawable bitmapDrawable) {
		
		profilePhotoImageView.setImageDrawable(bitmapDrawable);
	}	
}
