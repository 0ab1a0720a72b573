/*
 * Supplies the roulette items' image IDs to the shared image-preparation base class, keyed by
 * profile photo URL; placeholder items map to null.
 */
package com.alnovel.bangbang.roulette;

import com.alnovel.bangbang.helper.BaseImagePrepareHelper;
import com.alnovel.bangbang.images.Images;
import com.alnovel.bangbang.roulette.item.RouletteItem;
import com.alnovel.imageprovider.domain.ImageID;
import com.alnovel.imageprovider.provider.ImageProvider;

public class RouletteImagePrepareHelper extends BaseImagePrepareHelper<RouletteItem> {

    public RouletteImagePrepareHelper(ImageProvider imageProvider) {
        super(imageProvider);
    }

    @Override
    protected ImageID createImageIDForItem(RouletteItem item) {
        // A placeholder has no profile, so it yields no image ID.
        return !item.isPlaceholder() ?
                new ImageID(Images.TYPE_PROFILE_PHOTO, item.getProfile().getPhotoURL()) :
                null;
    }
}
