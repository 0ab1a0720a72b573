/*
 * Wraps a StandardImageCache and keeps a pool of preallocated RGB_565 bitmaps for each poolable
 * image type. Puts, lookups and client registration go straight to the inner cache. A bitmap freed
 * by eviction or invalidation goes back into its type's pool, or is recycled when the type has
 * none. removeDispensableBitmap then hands one pooled bitmap to the caller.
 */
package com.alnovel.imageprovider.cache;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import com.alnovel.imageprovider.domain.ImageID;
import com.alnovel.imageprovider.domain.ImageType;
import com.alnovel.imageprovider.domain.ImageWishlist;
import com.alnovel.util.math.Vector2Di;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;

public class PoolingImageCache implements ImageCache {

    /**
     * Only poolable types have an entry; a missing entry is what makes freed bitmaps get recycled.
     */
    private HashMap<ImageType, HashSet<Bitmap>> bitmapPools;
    private StandardImageCache internalCache;
    private ImageWishlist wishlist;

    public PoolingImageCache(ImageWishlist wishlist, ImageType[] supportedImageTypes) {
        this.wishlist = wishlist;
        internalCache = new StandardImageCache(wishlist);
        setUpBitmapPools(supportedImageTypes);
    }

    @Override
    public void setClient(ImageCacheClient client) {
        internalCache.setClient(client);
    }

    @Override
    public void putBitmapImage(ImageID imageID, BitmapDrawable drawable) {
        internalCache.putBitmapImage(imageID, drawable);
    }

    @Override
    public boolean hasBitmapImage(ImageID image) {
        return internalCache.hasBitmapImage(image);
    }

    @Override
    public BitmapDrawable getBitmapImage(ImageID image) {
        return internalCache.getBitmapImage(image);
    }

    @Override
    public Bitmap removeDispensableBitmap(ImageType imageType) {
        Bitmap bitmap = internalCache.removeDispensableBitmap(imageType);
        if (bitmap != null) {
            boolean bitmapAddedToPool = returnBitmapToPool(imageType, bitmap);
            // No pool for this type, so the pixels are released now rather than kept.
            if (!bitmapAddedToPool) {
                bitmap.recycle();
            }
        }
        // Any pooled bitmap, possibly the one just returned, or null when the type has no pool or
        // its pool is empty.
        bitmap = removeUnusedBitmapFromPool(imageType);
        return bitmap;
    }

    @Override
    public Bitmap invalidateBitmap(ImageID imageId) {
        Bitmap bitmap = internalCache.invalidateBitmap(imageId);
        if (bitmap != null) {
            boolean bitmapAddedToPool = returnBitmapToPool(imageId.getType(), bitmap);
            if (!bitmapAddedToPool) {
                bitmap.recycle();
            }
        }
        // The freed bitmap has been pooled or recycled, so the caller always gets null.
        return null;
    }


    // private

    private void setUpBitmapPools(ImageType[] supportedImageTypes) {
        this.bitmapPools = new HashMap<ImageType, HashSet<Bitmap>>();
        for (ImageType type : supportedImageTypes) {
            if (type.isPoolable()) {
                int poolSize = wishlist.getImageCountCap(type);
                // One more than the wishlist cap: a cap of 5 yields 6 bitmaps. A cap of -1, which
                // DefaultImageWishlist reports for an uncapped type, yields 0 and an empty pool.
                this.bitmapPools.put(type, createBitmapPool(type, poolSize + 1));
            }
        }
    }

    private HashSet<Bitmap> createBitmapPool(ImageType type, int poolSize) {
        HashSet<Bitmap> pool = new HashSet<Bitmap>();
        for (int i = 0; i < poolSize; i++) {
            Vector2Di size = type.getImageSize();
            // Each bitmap has the type's fixed size; RGB_565 stores two bytes per pixel and has no
            // alpha channel.
            Bitmap bitmap = Bitmap.createBitmap(size.getX(), size.getY(), Bitmap.Config.RGB_565);
            pool.add(bitmap);
        }
        return pool;
    }

    private Bitmap removeUnusedBitmapFromPool(ImageType type) {
        Bitmap bitmap = null;
        HashSet<Bitmap> pool = bitmapPoolForImageType(type);
        if (pool != null) {
            if (!pool.isEmpty()) {
                Iterator<Bitmap> iterator = pool.iterator();
                // HashSet order is unspecified, so which pooled bitmap comes out is arbitrary.
                bitmap = iterator.next();
                pool.remove(bitmap);
            }
        }
        return bitmap;
    }

    private boolean returnBitmapToPool(ImageType type, Bitmap bitmap) {
        HashSet<Bitmap> pool = bitmapPoolForImageType(type);
        if (pool != null) pool.add(bitmap);
        return pool != null;
    }

    private HashSet<Bitmap> bitmapPoolForImageType(ImageType type) {
        return this.bitmapPools.get(type);
    }
}
