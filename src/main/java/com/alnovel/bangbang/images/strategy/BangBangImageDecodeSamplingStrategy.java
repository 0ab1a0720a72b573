package com.alnovel.bangbang.images.strategy;

import android.content.res.Resources;

import com.alnovel.bangbang.images.Images;
import com.alnovel.bangbang.util.DimensionsUtility;
import com.alnovel.imageprovider.domain.ImageID;
import com.alnovel.imageprovider.storage.strategy.ImageDecodeSamplingStrategy;

/**
 * Down-samples only in-chat images, relative to 60 per cent of the screen
 * width. All other images are decoded with a sampling size of 1.
 */
public class BangBangImageDecodeSamplingStrategy implements
        ImageDecodeSamplingStrategy {

    @Override
    public int computeSamplingSizeForImage(ImageID imageID, int imageWidth,
            int imageHeight, Resources resources) {
        
        int samplingSize = 1;
        
        // Only in-chat images are down-sampled. Every other type keeps the sampling size of 1 set
        // above.
        if (imageID.getType() == Images.TYPE_IN_CHAT) {
            int autoSamplingThreshold =
                    (int) (DimensionsUtility.getScreenWidth(resources) * 0.6f);
            
            // Integer division truncates. A 1080 px wide screen gives a threshold of 648, so a
            // 2000 px wide image is decoded with a sampling size of 3.
            samplingSize = imageWidth / autoSamplingThreshold;
        }
        
        return samplingSize;
    }

}
