/*
 * Coordinates the roulette home screen, driving RouletteUI from knob, wheel and image events and
 * fetching a random profile from the server. The roulette items are rebuilt from a copy of the
 * showcase profiles, with a placeholder at index 0 on resume and later with the pick or a
 * placeholder in one slot. A spin goes onKnobCompletion, then
 * onRandomProfilePickTransactionFinished (which fills the slot and stops the wheel), then
 * onWheelSpinEnd (which opens the handshake UI or an error). Mode, sidepane state, knob touch and
 * knob progress are shared state that adjustControlsStatus turns into enabled flags after each
 * change.
 */
package com.alnovel.bangbang.roulette;

import android.graphics.drawable.BitmapDrawable;

import com.alnovel.bangbang.asynchronous.StatusCode;
import com.alnovel.bangbang.dialog.ErrorDialogVariant;
import com.alnovel.bangbang.dialog.MessageDialogVariant;
import com.alnovel.bangbang.facebook.FacebookAPI;
import com.alnovel.bangbang.gcm.PushMessageSupplier;
import com.alnovel.bangbang.geo.GeoLocationProvider;
import com.alnovel.bangbang.homeflow.HomeFlowBaseControl;
import com.alnovel.bangbang.images.Images;
import com.alnovel.bangbang.lifecycle.AppLifecycleTracker;
import com.alnovel.bangbang.profile.Profile;
import com.alnovel.bangbang.rest.RESTClient;
import com.alnovel.bangbang.rest.request.CloseChatRequest;
import com.alnovel.bangbang.rest.request.UnlockProfileRequest;
import com.alnovel.bangbang.roulette.item.RouletteItem;
import com.alnovel.bangbang.roulette.item.RoulettePlaceholderItem;
import com.alnovel.bangbang.roulette.item.RouletteProfileItem;
import com.alnovel.bangbang.transaction.cases.RandomProfilePickTransaction;
import com.alnovel.bangbang.userdata.UserDataStorage;
import com.alnovel.imageprovider.domain.ImageID;
import com.alnovel.imageprovider.provider.ImageProvider;
import com.alnovel.imageprovider.provider.ImageUpdateListener;
import com.alnovel.util.math.MathTools;

import java.util.ArrayList;

public class RouletteControl extends HomeFlowBaseControl implements ImageUpdateListener, RandomProfilePickTransaction.Handler {

    /**
     * Order in which images are prepared relative to the centered item: the centered item first,
     * then neighbours alternating right and left, up to three on each side.
     */
    private static final int[] ITEM_PRIORITY_INDEX_OFFSETS = { 0, 1, -1, 2, -2, 3, -3 };

    private enum RouletteMode {
        IDLE,
        SPINNING
    }

    private RouletteUI ui;

    private RESTClient restClient;
    private UserDataStorage userDataStorage;
    private ImageProvider imageProvider;

    /**
     * When true, a free-premium message is shown once in onControlCreate.
     */
    private boolean hasFreePremium;

    private RouletteImagePrepareHelper imagePrepareHelper;

    private ArrayList<RouletteItem> rouletteItems;
    private int centeredItemIndex;
    /**
     * Index of the placeholder item in rouletteItems, or -1 when the list holds only profile
     * items.
     */
    private int placeholderIndex;

    private Profile pickedProfile;
    /**
     * Status code of the last current pick transaction, stored for onWheelSpinEnd to pick the
     * error dialog.
     */
    private int profileRandomPickStatus;

    private RouletteMode currentRouletteMode;

    private ArrayList<Profile> showcaseProfiles;
    /**
     * Null until a knob completion, and reset to null on resume; only FULL plays the bubbles
     * animation.
     */
    private RouletteKnobCompletionType completionType;
    private float currentKnobProgress;
    private boolean knobTouchUnderway;

    public RouletteControl(
            RouletteUI ui,
            RESTClient restClient,
            UserDataStorage userDataStorage,
            ImageProvider imageProvider,
            FacebookAPI facebookAPI,
            PushMessageSupplier pushMessageSupplier,
            GeoLocationProvider geoLocationProvider,
            AppLifecycleTracker appLifecycleTracker,
            ArrayList<Profile> showcaseProfiles,
            boolean hasFreePremium) {
        super(ui, restClient, userDataStorage, geoLocationProvider, pushMessageSupplier, facebookAPI, appLifecycleTracker);

        this.ui = ui;

        this.restClient = restClient;
        this.userDataStorage = userDataStorage;
        this.imageProvider = imageProvider;

        this.hasFreePremium = hasFreePremium;

        this.imagePrepareHelper = new RouletteImagePrepareHelper(imageProvider);

        this.currentRouletteMode = RouletteMode.IDLE;

        // The list is copied, so later changes to the caller's list do not alter the wheel items.
        this.showcaseProfiles = new ArrayList<Profile>(showcaseProfiles);
        this.completionType = null;
        this.currentKnobProgress = 0.0f;
        this.knobTouchUnderway = false;
    }

    @Override
    protected HomeFlowScreenType homeFlowScreenType() {
        return HomeFlowScreenType.ROULETTE;
    }

    @Override
    protected boolean isAcceptingChatInvitations() {
        return true;
    }

    @Override
    public void onControlCreate() {
        super.onControlCreate();

        if (hasFreePremium) {
            ui.showMessageDialog(MessageDialogVariant.FREE_PREMIUM);
        }

        // A chat left open from before is closed on the server; the response is ignored.
        String openChatID = userDataStorage.retrieveOpenChatID();
        if (openChatID != null) {
            CloseChatRequest closeChatRequest = new CloseChatRequest(userDataStorage.retrieveUserCredentials(), openChatID);
            restClient.sendRESTRequest(closeChatRequest, new CloseChatRequest.Handler() {
                @Override public void onCloseChatResponseReceived(CloseChatRequest closeChatRequest, int serverStatusCode) { }
            });
        }
    }

    @Override
    public void onControlResume() {
        super.onControlResume();

        imageProvider.addImageUpdateListener(this);

        // Needs at least one showcase profile, since ArrayList.set on index 0 of an empty list
        // throws IndexOutOfBoundsException.
        resetRouletteItemsWithPlaceholder(0);
        this.completionType = null;

        imagePrepareHelper.prepareImagesForItems(rouletteItems, 0, ITEM_PRIORITY_INDEX_OFFSETS);

        adjustControlsStatus();
    }

    @Override
    public void onControlPause() {
        super.onControlPause();

        // Any running pick is aborted first, so its result is ignored by
        // onRandomProfilePickTransactionFinished as no longer current.
        tryAbortCurrentAsyncOperation();

        imageProvider.removeImageUpdateListener(this);

        resetRouletteViews();

        if (currentRouletteMode == RouletteMode.SPINNING) {
            currentRouletteMode = RouletteMode.IDLE;
        }

        // A picked profile not yet handed to the handshake UI is released on the server;
        // onWheelSpinEnd sets this to null after launching, so only an interrupted spin reaches
        // here.
        if (pickedProfile != null) {
            UnlockProfileRequest unlockProfileRequest = new UnlockProfileRequest(userDataStorage.retrieveUserCredentials(), pickedProfile.getId());
            restClient.sendRESTRequest(unlockProfileRequest, new UnlockProfileRequest.Handler() {
                @Override public void onUnlockProfileResponseReceived(UnlockProfileRequest unlockProfileRequest, int serverStatusCode) { /* no-op */ }
            });
            pickedProfile = null;
        }
    }

    @Override
    public void onSidepaneButtonPressed() {
        super.onSidepaneButtonPressed();
        adjustControlsStatus();
    }

    @Override
    public void onSidepaneClosed() {
        super.onSidepaneClosed();
        adjustControlsStatus();
    }

    public void onCenteredItemChange(int centeredItemIndex) {
        this.centeredItemIndex = centeredItemIndex;

        // Once the wheel centers the item half a turn from the placeholder, the placeholder is
        // replaced with a profile item, while it is out of view.
        if (placeholderIndex != -1 && centeredItemIndex == oppositeElementIndex(placeholderIndex)) {
            resetRouletteItems();
        }

        imagePrepareHelper.prepareImagesForItems(rouletteItems, centeredItemIndex, ITEM_PRIORITY_INDEX_OFFSETS);
    }

    public void onKnobTouchStarted() {
        knobTouchUnderway = true;
        adjustControlsStatus();
    }

    public void onKnobTouchFinished() {
        knobTouchUnderway = false;
        adjustControlsStatus();
    }

    /**
     * The strain and sidepane-button fade follow the knob only while idle; at progress 0.25 the
     * visibility is 1 - 0.5 = 0.5, and clipWithMin keeps it from going below 0.
     */
    public void onKnobProgressChanged(float progress) {
        this.currentKnobProgress = progress;
        if (currentRouletteMode == RouletteMode.IDLE) {
            ui.adjustWheelStrain(progress);
            ui.adjustSidepaneButtonVisibility(MathTools.clipWithMin(1.0f - 2 * progress, 0.0f));
        }
        adjustControlsStatus();
    }

    public void onKnobCompletion(RouletteKnobCompletionType completionType) {
        ui.startKnobBounceMotion(completionType);
        ui.startWheelSpin(completionType);

        this.currentRouletteMode = RouletteMode.SPINNING;
        this.completionType = completionType;

        adjustControlsStatus();

        // The wheel keeps spinning while the pick runs; any earlier pick is cleared and is set
        // again in the transaction's finish handler.
        currentAsyncOperation = createRandomProfilePickTransaction().start();
        pickedProfile = null;
    }

    public void onKnobBounceHit() {
        if (completionType == RouletteKnobCompletionType.FULL) {
            ui.playBubblesAnimation();
        }
    }

    public void onWheelSpinEnd() {
        if (pickedProfile != null) {
            ui.launchHandshakeCallerUI(pickedProfile);
            pickedProfile = null;
        } else {
            // 204: the server had no profile to pick
            if (profileRandomPickStatus == StatusCode.NO_CONTENT) {
                ui.showErrorDialog(ErrorDialogVariant.NO_RANDOM_PICK_ERROR);
            } else {
                ui.showErrorDialog(profileRandomPickStatus);
            }
        }
        // Runs for both the success and the error path, before returning to idle and re-enabling
        // the controls.
        ui.startSidepaneButtonPopUpAnimation();

        currentRouletteMode = RouletteMode.IDLE;
        adjustControlsStatus();
    }

    public void onFilterButtonPressed() {
        ui.launchFilterUI();
    }

    @Override
    public void onImageAvailable(ImageID imageID, BitmapDrawable bitmapImage) {
        if (imageID.getType() == Images.TYPE_PROFILE_PHOTO) {
            ui.loadProfilePhotoImage(imageID, bitmapImage);
        }
    }

    @Override
    public void onImageDiscarded(ImageID imageID) {
        if (imageID.getType() == Images.TYPE_PROFILE_PHOTO) {
            ui.discardProfilePhotoImage(imageID);
        }
    }

    @Override
    public void onRandomProfilePickTransactionFinished(RandomProfilePickTransaction transaction, RandomProfilePickTransaction.Output output) {
        // Results of a transaction that is no longer the current operation are ignored.
        boolean isCurrent = tryHandleAsyncOperationFinish(transaction, false);
        if (isCurrent) {
            // The pick goes to the slot half a turn from the centered item, and the wheel is told
            // to stop there, so the spin lands on it.
            int oppositeElementIndex = oppositeElementIndex(centeredItemIndex);

            if (transaction.isSuccessful()) {
                pickedProfile = output.getPickedProfile();
                resetRouletteItemsWithProfile(oppositeElementIndex, pickedProfile);
            } else {
                pickedProfile = null;
                resetRouletteItemsWithPlaceholder(oppositeElementIndex);
            }

            ui.stopWheelAtIndex(oppositeElementIndex);

            // Stored here and read later in onWheelSpinEnd, once the wheel has stopped.
            this.profileRandomPickStatus = transaction.getStatusCode();
        }
    }

    private void resetRouletteViews() {
        ui.resetRouletteViews();
        centeredItemIndex = 0;
        currentKnobProgress = 0.0f;
        knobTouchUnderway = false;
    }

    private void adjustControlsStatus() {
        // The knob needs only idle mode and a closed sidepane, but the buttons also need no knob
        // touch and the knob fully at rest (progress exactly 0).
        boolean knobEnabled = (currentRouletteMode == RouletteMode.IDLE && !isSidepaneOpened());
        boolean buttonsEnabled = (currentRouletteMode == RouletteMode.IDLE && !isSidepaneOpened() && !knobTouchUnderway && currentKnobProgress == 0.0f);
        ui.setKnobEnabled(knobEnabled);
        ui.setButtonsEnabled(buttonsEnabled);
    }

    private void resetRouletteItems() {
        rouletteItems = createRouletteItems(showcaseProfiles);
        placeholderIndex = -1;
        ui.loadItems(rouletteItems);
    }

    private void resetRouletteItemsWithProfile(int profileIndex, Profile profile) {
        rouletteItems = createRouletteItems(showcaseProfiles);
        rouletteItems.set(profileIndex, new RouletteProfileItem(profile));
        placeholderIndex = -1;
        ui.loadItems(rouletteItems);
    }

    private void resetRouletteItemsWithPlaceholder(int placeholderIndex) {
        rouletteItems = createRouletteItems(showcaseProfiles);
        rouletteItems.set(placeholderIndex, new RoulettePlaceholderItem());
        this.placeholderIndex = placeholderIndex;
        ui.loadItems(rouletteItems);
    }

    /**
     * Returns the index half the list away, wrapped by MathTools.moduloClip; with 8 showcase
     * profiles, index 1 gives 8 / 2 + 1 = 5.
     */
    private int oppositeElementIndex(int index) {
        return MathTools.moduloClip(showcaseProfiles.size() / 2 + index, showcaseProfiles.size());
    }

    private static ArrayList<RouletteItem> createRouletteItems(ArrayList<Profile> profiles) {
        ArrayList<RouletteItem> rouletteItems = new ArrayList<RouletteItem>();
        for (Profile profile: profiles) {
            rouletteItems.add(new RouletteProfileItem(profile));
        }
        return rouletteItems;
    }

    protected RandomProfilePickTransaction createRandomProfilePickTransaction() {
        return new RandomProfilePickTransaction(restClient, userDataStorage.retrieveUserCredentials(), geoLocationProvider,
                imageProvider, this, userDataStorage.retrieveProfileDrawFilters());
    }
}
