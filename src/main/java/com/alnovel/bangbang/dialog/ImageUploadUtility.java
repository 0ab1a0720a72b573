/*
 * Static helpers for getting an image from the camera or the gallery. showImageUploadDialog offers
 * both choices and starts the matching activity for result with REQUEST_CODE_IMAGE_CAPTURE or
 * REQUEST_CODE_IMAGE_PICK. A captured photo is then found at getTakenPhotoImagePath, which names
 * the same file the capture intent told the camera to write. A picked image is read through
 * extractPickedImagePath or extractPickedImageInputStream.
 */
package com.alnovel.bangbang.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.MediaStore.MediaColumns;
import android.widget.Toast;

import com.alnovel.bangbang.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class ImageUploadUtility {

	private static final String IMAGE_TYPE_FILTER = "image/*";
	/**
	 * The name is fixed, so each capture overwrites the previous photo.
	 */
	public static final String CAMERA_PHOTO_FILENAME = "__camera_photo";
	
	public static final int REQUEST_CODE_IMAGE_CAPTURE = 5001;
	public static final int REQUEST_CODE_IMAGE_PICK = 5002;

	/**
	 * These are indices into the items array built in showImageUploadDialog, and must follow its
	 * order.
	 */
	private static final int ITEM_TAKE_PHOTO = 0;
	private static final int ITEM_CHOOSE_FROM_GALLERY = 1;
	
	public static void showImageUploadDialog(final Activity activity) {
		
		/* Initialize dialog builder */
		AlertDialog.Builder builder = new AlertDialog.Builder(activity)
		.setTitle(R.string.chat_uploadImage_title);
		
		/* Set up option items */
		CharSequence[] items = new CharSequence[] {
			activity.getString(R.string.chat_uploadImage_takePhoto),
			activity.getString(R.string.chat_uploadImage_chooseFromGallery)
		};
		builder.setItems(items, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int item) {
				if(item == ITEM_TAKE_PHOTO) {
					// Any failure while building or launching the capture intent, such as external
					// storage being unavailable or no camera activity existing, shows a toast
					// instead of propagating.
					try {
						Intent intent = createTakePhotoIntent(activity);
						activity.startActivityForResult(intent, REQUEST_CODE_IMAGE_CAPTURE);
					}
					catch(Exception e) {
						e.printStackTrace();
						Toast.makeText(activity, R.string.chat_uploadImage_takePhotoFailure, Toast.LENGTH_SHORT).show();
					}
				}
				else if(item == ITEM_CHOOSE_FROM_GALLERY) {
					Intent intent = createChooseImageIntent();
					activity.startActivityForResult(intent, REQUEST_CODE_IMAGE_PICK);
				}
			}
		});
		
		/* Create and show dialog */
		AlertDialog dialog = builder.create();
		dialog.show();
		
	}
	
	public static String extractPickedImagePath(Activity activity, Intent data) {
		
		/* Retrieve image Uri */
		Uri selectedImageUri = data.getData();
		String[] filePathColumn = { MediaColumns.DATA };

		/* Retrieve image path using content resolver */
		Cursor cursor = activity.getContentResolver()
				.query(selectedImageUri, filePathColumn, null, null, null);
		cursor.moveToFirst();
		// Column 0 is DATA because it is the only projected column.
		String imageFilePath = cursor.getString(0);
		cursor.close();
		
		/* Return */
		return imageFilePath;
		
	}
	
	/**
	 * Reads the content through the resolver, so it does not need a file path. The caller must
	 * close the returned stream.
	 */
	public static InputStream extractPickedImageInputStream(Activity activity, Intent data) throws FileNotFoundException {
		
		/* Retrieve image Uri */
		Uri selectedImageUri = data.getData();
		
		/* Return input stream using content resolver */
		return activity.getContentResolver().openInputStream(selectedImageUri);
		
	}
	
	/**
	 * Must build the same location as createTakePhotoIntent: the pictures directory in the app's
	 * external files, plus CAMERA_PHOTO_FILENAME.
	 */
	public static String getTakenPhotoImagePath(Activity activity) {
		
		/* Return */
		return activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES) + "/" + CAMERA_PHOTO_FILENAME;
		
	}
	
	/**
	 * EXTRA_OUTPUT tells the camera app to write the full-size photo to that file.
	 */
	private static Intent createTakePhotoIntent(Activity activity) throws IOException {
		
		/* Create intent */
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		
		/* Tell camera to save taken photo in external files directory */
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES).getAbsolutePath(), CAMERA_PHOTO_FILENAME)));
		
		/* Return */
		return intent;
		
	}

	private static Intent createChooseImageIntent() {

		/* Create intent */
		Intent intent = new Intent();
		
		/* Specify image type and action */
		intent.setType(IMAGE_TYPE_FILTER);
		intent.setAction(Intent.ACTION_PICK);
		
		/* Return */
		return intent;
		
	}

}
