/*
 * Completes a photo preview by optionally converting the image data and then uploading it as the
 * profile photo. The conversion step runs first, and when it finishes it replaces
 * profilePhotoImageData with the converted JPEG bytes, so the upload sends the converted data.
 * When no conversion is required, the original bytes are posted as given. The handler receives an
 * empty Output on success and null on failure.
 */
package com.alnovel.bangbang.transaction.cases;

import org.apache.http.HttpStatus;

import com.alnovel.bangbang.asynchronous.AsyncOperation;
import com.alnovel.bangbang.imageprocessing.ImageConverter;
import com.alnovel.bangbang.rest.RESTClient;
import com.alnovel.bangbang.rest.RESTCredentials;
import com.alnovel.bangbang.rest.request.PostProfilePhotoRequest;
import com.alnovel.bangbang.transaction.BaseChainedTransaction;
import com.alnovel.bangbang.transaction.Transaction;
import com.alnovel.util.math.Vector2Di;

public class PhotoPreviewCompletionTransaction
extends BaseChainedTransaction<PhotoPreviewCompletionTransaction.OpId>
implements 
	ImageConverter.Handler,
	PostProfilePhotoRequest.Handler {
	
	public interface Handler {
		public void onPhotoPreviewCompletionTransactionFinished(
			PhotoPreviewCompletionTransaction transaction,
			Output output
		);
	}
	
	public class Output {
		
	}
	
	/**
	 * Conversion must stay before posting, since the post reads profilePhotoImageData after
	 * conversion has replaced it.
	 */
	protected enum OpId {
		OP_PHOTO_CONVERSION,
		OP_POST_PROFILE_PHOTO
	}
	
	private ImageConverter imageConverter;
	private Handler handler;
	/**
	 * Holds the caller's raw bytes until conversion finishes, then the converted JPEG bytes.
	 */
	private byte[] profilePhotoImageData;
	private boolean photoConversionRequired;
	private boolean photoConversionDone;
	private boolean photoPosted;

	public PhotoPreviewCompletionTransaction(
		RESTClient restClient,
		RESTCredentials credentials,
		ImageConverter imageConverter,
		Handler handler,
		byte[] profilePhotoImageData,
		boolean photoConversionRequired) {
		
		super(restClient, credentials);
		
		this.imageConverter = imageConverter;
		this.handler = handler;
		this.profilePhotoImageData = profilePhotoImageData;
		this.photoConversionRequired = photoConversionRequired;
		
		this.photoConversionDone = false;
		this.photoPosted = false;
	}
	
	@Override
	public Transaction start() {
		
		return super.start();
	}

	@Override
	protected OpId[] getOperationOrder() {
		return OpId.values();
	}

	@Override
	protected boolean isNextOperation(OpId operationId) {
		switch (operationId) {
		case OP_PHOTO_CONVERSION:
			// Skipped entirely when the caller marked the data as already usable.
			return photoConversionRequired && !photoConversionDone;
			
		case OP_POST_PROFILE_PHOTO:
			return !photoPosted;
		}
		
		return false;
	}

	@Override
	protected void executeOperation(OpId operationId) {
		switch (operationId) {
		case OP_PHOTO_CONVERSION:
			imageConverter.convertImageDataToProfilePhoto(
				profilePhotoImageData,
				false,
				this
			);
			
			break;
        
        case OP_POST_PROFILE_PHOTO:
			restClient.sendRESTRequest(
				createPostProfilePhotoRequest(profilePhotoImageData), this
			);
			
			break;
        
        default:
            break;
		}
	}

	@Override
	protected void onSuccess() {
		handler.onPhotoPreviewCompletionTransactionFinished(
			this,
			new Output()
		);
	}

	@Override
	protected void onFailure() {
		// Output carries no data, so a null output is how the handler tells a failure apart.
		handler.onPhotoPreviewCompletionTransactionFinished(
			this,
			null
		);
	}

	@Override
	public void onImageConversionFinished(
		AsyncOperation operation,
		byte[] jpegData,
		Vector2Di resultingImageSize) {
		
		// This callback has no failure path: the converted bytes overwrite the input and the step
		// always succeeds.
		this.profilePhotoImageData = jpegData;
		this.photoConversionDone = true;
		
		reportOperationSuccess();
	}

	@Override
	public void onPostProfilePhotoResponseReceived(
		PostProfilePhotoRequest request,
		int statusCode) {
		
		// Only 200 marks the photo as posted; any other status is reported as the failure code.
		if (statusCode == HttpStatus.SC_OK) {
			photoPosted = true;
			reportOperationSuccess();
		}
		else {
			reportOperationFailure(statusCode);
		}
	}
	
	protected PostProfilePhotoRequest createPostProfilePhotoRequest(
		byte[] imageData) {
		
		return new PostProfilePhotoRequest(getCredentials(), imageData);
	}

}
