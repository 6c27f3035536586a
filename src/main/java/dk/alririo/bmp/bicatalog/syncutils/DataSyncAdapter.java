package dk.alririo.bmp.bicatalog.syncutils;

import android.accounts.Account;
import android.annotation.SuppressLint;
import android.content.AbstractThreadedSyncAdapter;
import android.content.ContentProviderClient;
import android.content.Context;
import android.content.SyncResult;
import android.os.Bundle;
import android.util.Log;

/**
 * 
 * A custom implementation of the AbstractThreadedSyncAdapter class.
 * The synchronization currently only logs the bundle of extras it receives.
 *
 */
public class DataSyncAdapter extends AbstractThreadedSyncAdapter{

	public final String TAG = "SyncAdapterDemo";
	public static final String SYNC_FEATURE_ID = "feature_id";

	/*
	 * Set up the sync adapter
	 */
	public DataSyncAdapter(Context context, boolean autoInitialize) {
		super(context, autoInitialize);
	}

	@SuppressLint("NewApi")
	public DataSyncAdapter(Context context, boolean autoInitialize, boolean allowParallelSyncs) {
		super(context, autoInitialize, allowParallelSyncs);
	}

	@Override
	public void onPerformSync(Account account, Bundle extras, String authority,
			ContentProviderClient provider, SyncResult syncResult) {
		Log.v(TAG, "Bundle content:" + extras.toString());
	}
}
