/*
 * Asks an ImageProvider to prepare images, either for one item or for several list items picked by
 * index offsets around a position. The offsets are given in priority order. Subclasses decide how
 * an item maps to an ImageID.
 */
package com.alnovel.bangbang.helper;

import com.alnovel.imageprovider.domain.ImageID;
import com.alnovel.imageprovider.provider.ImageProvider;
import com.alnovel.util.math.MathTools;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

public abstract class BaseImagePrepareHelper<Item>
{
    private ImageProvider imageProvider;
    
    public BaseImagePrepareHelper(ImageProvider imageProvider)
    {
        this.imageProvider = imageProvider;
    }

    public void prepareImageForItem(Item item)
    {
        imageProvider.prepareImage(false, createImageIDForItem(item));
    }
    
    public void prepareImagesForItems(
            List<Item> items, int itemPositionInList, int[] imagePriorityIndexOffsets)
    {
        prepareImagesUsingPrioritizedOffsets(items, itemPositionInList, imagePriorityIndexOffsets);
    }
    
    private void prepareImagesUsingPrioritizedOffsets(
            List<Item> items, int itemPositionInList, int[] imagePriorityIndexOffsets)
    {
        // Nothing is requested when the list or the offsets are empty, so moduloClip is never
        // given a size of zero.
        if (items.size() > 0 && imagePriorityIndexOffsets.length > 0)
        {
            // The LinkedHashSet drops duplicate IDs, such as several offsets landing on the same
            // item in a short list, while keeping the offsets' order, so the first offset's image
            // stays first.
            LinkedHashSet<ImageID> imagesToPrepare = new LinkedHashSet<ImageID>();
            
            for (int indexOffset : imagePriorityIndexOffsets)
            {
                int clampedIndex = MathTools.moduloClip(itemPositionInList + indexOffset, items.size());
                ImageID imageID = createImageIDForItem(items.get(clampedIndex));
                
                // Items whose subclass mapping yields null are skipped instead of being sent to
                // the provider.
                if (imageID != null) imagesToPrepare.add(imageID);
            }
  
            imageProvider.prepareImages(false, new ArrayList<ImageID>(imagesToPrepare));
        }
    }

    protected abstract ImageID createImageIDForItem(Item item);
}
