/*
 * Starts an UploadMediaService, or a given subclass of it, through Context.startService,
 * optionally passing a feature id in the intent extras. The four overloads differ only in the
 * target class and whether the extra is set, and each returns true once the start request is made.
 */
package dk.alririo.bmp.bicatalog.syncutils;

import android.content.Context;
import android.content.Intent;

import dk.alririo.bmp.bicatalog.services.UploadMediaService;

/**
 * Provides a series of static methods that allow you to easily start a service that extends the UploadMediaService.
 *
 */

public class MediaServicesUtils {

	public static boolean startUploadMediaService(Context context) {
		Intent mIntent = new Intent(context, UploadMediaService.class);
		context.startService(mIntent);
		return true;
	}

	/**
	 * The feature id goes under DataSyncAdapter.SYNC_FEATURE_ID, so the service can read it back
	 * with that same key.
	 */
	public static boolean startUploadMediaService(Context context, int featureId) {

		Intent mIntent = new Intent(context, UploadMediaService.class);
		mIntent.putExtra(DataSyncAdapter.SYNC_FEATURE_ID, featureId);
		context.startService(mIntent);
		return true;
	}

	/**
	 * The run-time check rejects any class that is not UploadMediaService or a subclass of it,
	 * which the generic bound alone cannot stop when a raw Class is passed.
	 */
	public static boolean startUploadMediaService(Context context, Class<? extends UploadMediaService> clazz) throws IllegalArgumentException{
		if(!UploadMediaService.class.isAssignableFrom(clazz)){
			throw new IllegalArgumentException("The provided service class must extend the UploadMediaService class");
		}
		final Intent mIntent = new Intent(context, clazz);
		context.startService(mIntent);
		return true;
	}

	public static boolean startUploadMediaService(Context context, Class<? extends UploadMediaService> clazz, int featureId) throws IllegalArgumentException{
		if(!UploadMediaService.class.isAssignableFrom(clazz)){
			throw new IllegalArgumentException("The provided service class must extend the UploadMediaService class");
		}
		final Intent mIntent = new Intent(context, clazz);
		mIntent.putExtra(DataSyncAdapter.SYNC_FEATURE_ID, featureId);
		context.startService(mIntent);
		return true;
	}
}
