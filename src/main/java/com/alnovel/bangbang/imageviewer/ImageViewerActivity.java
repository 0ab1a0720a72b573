/*
 * Displays one image, chosen by the ImageID carried in the launching intent, inside an ImageView
 * that a PhotoViewAttacher makes zoomable. The base activity hooks fill the fields: setUpView
 * builds the view and the attacher, and initializeUI fetches the image provider, the push supplier
 * and the ImageID. onResume uses those fields to register listeners and show the provider's
 * current drawable. The image callbacks swap the drawable only when the ID matches, and each
 * change of drawable is followed by photoViewAttacher.update().
 */
package com.alnovel.bangbang.imageviewer;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.Window;
import android.widget.ImageView;

import com.alnovel.bangbang.R;
import com.alnovel.bangbang.chat.ChatMessageReminder;
import com.alnovel.bangbang.context.BaseActivity;
import com.alnovel.bangbang.context.Beans;
import com.alnovel.bangbang.control.BaseUIControl;
import com.alnovel.bangbang.gcm.ChatMessagePushListener;
import com.alnovel.bangbang.gcm.PushMessageSupplier;
import com.alnovel.imageprovider.domain.ImageID;
import com.alnovel.imageprovider.provider.ImageProvider;
import com.alnovel.imageprovider.provider.ImageUpdateListener;
import com.alnovel.uicontrol.StatefulUIControl;

import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * Shows a single zoomable image, identified by the ImageID passed in the
 * starting intent.
 */
public class ImageViewerActivity extends BaseActivity
                                 implements ImageUpdateListener,
                                            ChatMessagePushListener {
    
    /**
     * startActivity stores the ImageID under this key and initializeUI reads it back, so both must
     * use this constant.
     */
    private static final String EXTRA_IMAGE_ID = "EXTRA_IMAGE_ID";
    
    private ImageID imageID;
    private ImageView imageView;
    private PhotoViewAttacher photoViewAttacher;

    private ImageProvider imageProvider;
    private PushMessageSupplier pushMessageSupplier;
    
    @Override
    protected void onResume() {
        super.onResume();
        
        // The listener is added before prepareImage is called, so an update for this ID raised
        // after the request still reaches onImageAvailable.
        imageProvider.addImageUpdateListener(this);
        
        pushMessageSupplier.addChatMessagePushListener(this);
        // prepareImage's result is shown at once, with false passed as its first argument; a later
        // onImageAvailable call replaces it.
        imageView.setImageDrawable(
                imageProvider.prepareImage(false, imageID));
        
        // The attacher is told that the drawable changed, so its scaling is recomputed for the new
        // image.
        photoViewAttacher.update();
    }
    
    @Override
    protected void onPause() {
        super.onPause();
        
        // These removals match the registrations in onResume, so callbacks stop while the activity
        // is paused.
        imageProvider.removeImageUpdateListener(this);
        pushMessageSupplier.removeChatMessagePushListener(this);
    }

    @Override
    public void onImageAvailable(ImageID imageID,
                                 BitmapDrawable bitmapImage) {
        // Callbacks can concern other images, so only the one matching this viewer's ID is
        // applied.
        if (this.imageID.equals(imageID)) {
            imageView.setImageDrawable(bitmapImage);
            photoViewAttacher.update();
        }
    }

    @Override
    public void onImageDiscarded(ImageID imageID) {
        if (this.imageID.equals(imageID)) {
            // A discarded image is cleared from the view instead of staying on screen.
            imageView.setImageDrawable(null);
            photoViewAttacher.update();
        }
    }

    @Override
    public void onChatMessagePushReceived(ChatMessageReminder reminder) {
        // No handling needed
    }

    @Override
    protected void setUpView() {
        // The scale-in and scale-out animations are applied before any content is set.
        overrideTransitionAnimation();
        
        // Android requires requestWindowFeature before setContentView and throws if the order is
        // reversed.
        requestWindowFeature(Window.FEATURE_NO_TITLE); 
        setContentView(R.layout.imageviewer_activity);
        
        imageView = (ImageView)
                findViewById(R.id.imageviewer_imageView);
        
        // The attacher is created once, wrapping the ImageView for zooming, and is reused for
        // every later drawable change.
        photoViewAttacher = new PhotoViewAttacher(imageView);
    }

    @Override
    protected StatefulUIControl setUpControl() {
        // The control shares the push supplier, and by returning false from
        // isAcceptingChatInvitations it refuses chat invitations on this screen.
        return new BaseUIControl(this,
                Beans.getPushMessageSupplier(this)) {

            @Override
            protected boolean isAcceptingChatInvitations() {
                return false;
            }

        };
    }

    @Override
    protected void initializeUI() {
        imageProvider = Beans.getImageProvider(this);
        pushMessageSupplier = Beans.getPushMessageSupplier(this);
        
        // The launching intent must carry extras holding a serialized ImageID under
        // EXTRA_IMAGE_ID, as startActivity below provides.
        imageID = (ImageID) getIntent().getExtras().getSerializable(
                    EXTRA_IMAGE_ID);
    }
    
    private void overrideTransitionAnimation() {
        overridePendingTransition(R.anim.activity_scalein,
                                  R.anim.activity_scaleout);
    }
    
    /**
     * All extras of the caller's intent are copied first and the ImageID is added last, so it
     * overrides any extra already stored under the same key.
     */
    public static void startActivity(Context context, Intent originalIntent,
                                     ImageID imageIDExtra) {
        
        context.startActivity(new Intent(context, ImageViewerActivity.class)
                                .putExtras(originalIntent)
                                .putExtra(EXTRA_IMAGE_ID, imageIDExtra));
    }

}
