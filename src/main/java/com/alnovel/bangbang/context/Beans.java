/*
 * Lazily builds one shared instance per service in static fields and hands it to the whole app.
 * Each getter creates its bean on the first call, obtains that bean's dependencies through the
 * other getters, and returns the cached object afterwards, so the first call's context decides how
 * a bean is built. For example, the first getPushMessageSupplier call builds the REST client, and
 * with it the GCM registrar, location provider, package info provider, lifecycle tracker and Gson.
 * It then builds user data storage, the image provider and the notifier. Most beans receive the
 * application context rather than the caller's context.
 */
package com.alnovel.bangbang.context;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.location.LocationManager;
import android.os.Build;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.android.gms.location.LocationClient;
import com.google.gson.Gson;
import com.alnovel.bangbang.camera.CameraProvider;
import com.alnovel.bangbang.camera.DefaultCameraProvider;
import com.alnovel.bangbang.emoji.DefaultEmojiRegistry;
import com.alnovel.bangbang.emoji.EmojiRegistry;
import com.alnovel.bangbang.facebook.DefaultFacebookAPI;
import com.alnovel.bangbang.facebook.FacebookAPI;
import com.alnovel.bangbang.gcm.DefaultGCMRegistrar;
import com.alnovel.bangbang.gcm.DefaultPushMessageSupplier;
import com.alnovel.bangbang.gcm.GCMRegistrar;
import com.alnovel.bangbang.gcm.PushMessageSupplier;
import com.alnovel.bangbang.geo.GeoLocationProvider;
import com.alnovel.bangbang.geo.GooglePlayGeoLocationProvider;
import com.alnovel.bangbang.imageprocessing.DefaultImageConverter;
import com.alnovel.bangbang.imageprocessing.ImageConverter;
import com.alnovel.bangbang.images.Images;
import com.alnovel.bangbang.images.strategy.BangBangImageDecodeSamplingStrategy;
import com.alnovel.bangbang.lifecycle.AppLifecycleTracker;
import com.alnovel.bangbang.lifecycle.DefaultAppLifecycleTracker;
import com.alnovel.bangbang.notifications.DefaultNotifier;
import com.alnovel.bangbang.notifications.Notifier;
import com.alnovel.bangbang.rest.DefaultRESTClient;
import com.alnovel.bangbang.rest.RESTClient;
import com.alnovel.bangbang.userdata.DefaultUserDataStorage;
import com.alnovel.bangbang.userdata.UserDataStorage;
import com.alnovel.imageprovider.cache.PoolingImageCache;
import com.alnovel.imageprovider.cache.StandardImageCache;
import com.alnovel.imageprovider.domain.DefaultImageWishlist;
import com.alnovel.imageprovider.domain.ImageType;
import com.alnovel.imageprovider.domain.ImageWishlist;
import com.alnovel.imageprovider.download.DefaultImageDownloadExecutor;
import com.alnovel.imageprovider.download.DefaultImageDownloader;
import com.alnovel.imageprovider.download.ImageDownloader;
import com.alnovel.imageprovider.provider.HoneycombImageProvider;
import com.alnovel.imageprovider.provider.ImageProvider;
import com.alnovel.imageprovider.provider.StandardImageProvider;
import com.alnovel.imageprovider.storage.DefaultImageStorage;
import com.alnovel.imageprovider.storage.ImageStorage;

import java.util.HashMap;

/**
 * Provides lazily created, shared instances of application beans.
 */
public class Beans {
	
	/**
	 * Name of the private preferences file that backs DefaultUserDataStorage.
	 */
	private static final String SHARED_PREFERENCES_ID = "bangbang_prefs";
	
	private static RESTClient restClientInstance;
	private static AppLifecycleTracker appLifecycleTrackerInstance;
	private static UserDataStorage userDataStorageInstance;
	private static ImageProvider imageProviderInstance;
	private static ImageStorage imageStorageInstance;
	private static EmojiRegistry emojiRegistryInstance;
	private static CameraProvider cameraProviderInstance;
	private static ImageConverter imageConverterInstance;
	private static PushMessageSupplier pushMessageSupplierInstance;
	private static Notifier notifierInstance;
	private static GCMRegistrar gcmRegistrarInstance;
	private static FacebookAPI facebookAPIInstance;
	private static GeoLocationProvider geoLocationProviderInstance;
	private static SharedPreferences sharedPreferencesInstance;
	private static Gson gsonInstance;
	private static PackageInfoProvider packageInfoProviderInstance;
	private static ImageWishlist imageWishlistInstance;
	private static ImageDownloader imageDownloaderInstance;
	
	/**
	 * Private constructor, so the class is used only through its static getters.
	 */
	private Beans() {}
	
	public static RESTClient getRESTClient(Context context) {
		// Dependencies come from the sibling getters, so the REST client shares its GCM registrar,
		// location provider, lifecycle tracker and Gson with every other bean that uses them.
		if (restClientInstance == null)
			restClientInstance = new DefaultRESTClient(getGCMRegistrar(context), getGeoLocationProvider(context), 
					getPackageInfoProvider(context), getAppLifecycleTracker(context), getGSON(context));
		return restClientInstance;
	}
	
	public static AppLifecycleTracker getAppLifecycleTracker(Context context) {
		// This getter does not use the context; neither do getCameraProvider or getImageConverter.
		if (appLifecycleTrackerInstance == null)
			appLifecycleTrackerInstance = new DefaultAppLifecycleTracker();
		return appLifecycleTrackerInstance;
	}
	
	public static UserDataStorage getUserDataStorage(Context context) {
		if (userDataStorageInstance == null)
			userDataStorageInstance = new DefaultUserDataStorage(getSharedPreferences(context));
		return userDataStorageInstance;
	}
	
	public static ImageProvider getImageProvider(Context context) {
		// The wishlist, storage and downloader are shared singletons, so the cache and the
		// provider work on the same wishlist object. On Honeycomb (API 11) and later, a
		// PoolingImageCache over Images.TYPES feeds a HoneycombImageProvider; below that, a
		// StandardImageCache feeds a StandardImageProvider.
		if (imageProviderInstance == null) {
			ImageWishlist wishlist = getImageWishlist(context);
			ImageStorage imageStorage = getImageStorage(context);
			ImageDownloader imageDownloader = getImageDownloader(context);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				PoolingImageCache imageCache = new PoolingImageCache(wishlist, Images.TYPES);
				imageProviderInstance = new HoneycombImageProvider(wishlist, imageCache, imageStorage, imageDownloader);
			} else {
				StandardImageCache imageCache = new StandardImageCache(wishlist);
				imageProviderInstance = new StandardImageProvider(wishlist, imageCache, imageStorage, imageDownloader);
			}
		}
		return imageProviderInstance;
	}
	
	public static ImageStorage getImageStorage(Context context) {
		if (imageStorageInstance == null) {
			imageStorageInstance = new DefaultImageStorage(context.getApplicationContext());
			// The decode sampling strategy is set inside the null check, right after construction,
			// so every caller receives storage that is already configured.
			imageStorageInstance.setDecodeSamplingStrategy(new BangBangImageDecodeSamplingStrategy());
		}
		return imageStorageInstance;
	}
	
	public static EmojiRegistry getEmojiRegistry(Context context) {
		if (emojiRegistryInstance == null) 
			emojiRegistryInstance = new DefaultEmojiRegistry(getPackageInfoProvider(context), 
					getGSON(context), getResources(context));
		return emojiRegistryInstance;
	}
	
	public static CameraProvider getCameraProvider(Context context) {
		if (cameraProviderInstance == null)
			cameraProviderInstance = new DefaultCameraProvider();
		return cameraProviderInstance;
	}
	
	public static ImageConverter getImageConverter(Context context) {
		if (imageConverterInstance == null) 
			imageConverterInstance = new DefaultImageConverter();
		return imageConverterInstance;
	}
	
	public static PushMessageSupplier getPushMessageSupplier(Context context) {
		if (pushMessageSupplierInstance == null)
			pushMessageSupplierInstance = new DefaultPushMessageSupplier(getRESTClient(context), 
					getAppLifecycleTracker(context), getUserDataStorage(context), getImageProvider(context), 
					getNotifier(context), getGSON(context));
		
		return pushMessageSupplierInstance;
	}
	
	public static Notifier getNotifier(Context context) {
		if (notifierInstance == null) 
			notifierInstance = new DefaultNotifier(context.getApplicationContext());
		return notifierInstance;
	}
	
	public static GCMRegistrar getGCMRegistrar(Context context) {
		if (gcmRegistrarInstance == null) 
			gcmRegistrarInstance = new DefaultGCMRegistrar(
					GoogleCloudMessaging.getInstance(context.getApplicationContext()));
		return gcmRegistrarInstance;
	}
	
	public static FacebookAPI getFacebookAPI(Context context) {
		if (facebookAPIInstance == null) 
			facebookAPIInstance = new DefaultFacebookAPI(context.getApplicationContext());
		return facebookAPIInstance;
	}
	
	public static GeoLocationProvider getGeoLocationProvider(Context context) {
		if (geoLocationProviderInstance == null) {
			// The location manager comes from the passed context, while the LocationClient gets
			// the application context. The provider serves as both the client's connection
			// callback and its connection-failure listener, so it must exist before the client,
			// and the client is linked back with setLocationClient before the provider is cached.
			GooglePlayGeoLocationProvider googlePlayGeoLocationProvider = 
					new GooglePlayGeoLocationProvider((LocationManager)context.getSystemService(Context.LOCATION_SERVICE));
			LocationClient locationClient = new LocationClient(context.getApplicationContext(), 
					googlePlayGeoLocationProvider, googlePlayGeoLocationProvider);
			googlePlayGeoLocationProvider.setLocationClient(locationClient);
			geoLocationProviderInstance = googlePlayGeoLocationProvider;
		}
		return geoLocationProviderInstance;
	}
	
	private static SharedPreferences getSharedPreferences(Context context) {
		if (sharedPreferencesInstance == null)
			sharedPreferencesInstance = context.getSharedPreferences(SHARED_PREFERENCES_ID, Context.MODE_PRIVATE);
		return sharedPreferencesInstance;
	}
	
	private static PackageInfoProvider getPackageInfoProvider(Context context) {
		if (packageInfoProviderInstance == null)
			packageInfoProviderInstance = new DefaultPackageInfoProvider(context.getApplicationContext());
		return packageInfoProviderInstance;
	}
	
	private static Gson getGSON(Context context) {
		if (gsonInstance == null)
			gsonInstance = new Gson();
		return gsonInstance;
	}
	
	private static Resources getResources(Context context) {
		// Not cached: each call reads resources from the given context.
		return context.getResources(); 
	}
	
	
	private static ImageWishlist getImageWishlist(Context context) {
		if (imageWishlistInstance == null) {
			// Builds the wishlist over Images.TYPES with per-type values of 20 for profile photos,
			// 10 for in-chat images and 1 for full-size in-chat images. The double-brace syntax
			// fills an anonymous HashMap subclass in its initializer, and because the method is
			// static, the subclass captures no outer instance.
			imageWishlistInstance = new DefaultImageWishlist(
					Images.TYPES, new HashMap<ImageType, Integer>() {{
						put(Images.TYPE_PROFILE_PHOTO, 	20);
						put(Images.TYPE_IN_CHAT, 	10);
						put(Images.TYPE_IN_CHAT_FULL_SIZE, 	1);
					}});
		}
		return imageWishlistInstance;
	}
	
	private static ImageDownloader getImageDownloader(Context context) {
		if (imageDownloaderInstance == null)
			imageDownloaderInstance = new DefaultImageDownloader(new DefaultImageDownloadExecutor(4 * 1000, 20 * 1000));
		return imageDownloaderInstance;
	}
	
}
