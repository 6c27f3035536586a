/*
 * Startup step that asks the server for client version info before handing on to
 * ClearUserDataActivity. onResume picks the path: offline mode skips the check, a result restored
 * from saved state is reused, and otherwise an internet check comes before a background
 * CheckClientUpdateTask. The IClientUpdate setters store the task's result in clientInfoModel and
 * clientVersionChecked. clientVersionCallback then acts on it: a required version forces an update
 * or exit, a recommended one offers update or continue, and no version info proceeds. Saving the
 * model in the instance state lets a recreated activity skip the network check.
 */
package dk.alririo.tripadvisor.startup.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.widget.ImageView;

import dk.alririo.bmp.biclientupdate.CheckClientUpdateTask;
import dk.alririo.bmp.biclientupdate.IClientUpdate;
import dk.alririo.bmp.biclientupdate.models.ClientInfoToReceiveModel;
import dk.alririo.bmp.bicore.BmpConstants;
import dk.alririo.bmp.bicore.dialogs.InfoDialog;
import dk.alririo.tripadvisor.ApplicationController;
import dk.alririo.tripadvisor.R;
import dk.alririo.tripadvisor.activities.BaseActivity;
import dk.alririo.tripadvisor.utils.Utils;

/**
 * Client update activity
 *
 */
public class ClientUpdateActivity extends BaseActivity implements IClientUpdate {

	/**
	 * Bundle key for the model across recreation; its presence in onCreate marks the check as
	 * done.
	 */
	private final String CLIENT_INFO_KEY = "client_info";

	private ImageView imageContainer;

	private CheckClientUpdateTask clientUpdateTask;

	/**
	 * Read by onResume to choose between reusing a result and starting a new check.
	 */
	private boolean clientVersionChecked = false;
	private ClientInfoToReceiveModel clientInfoModel = null;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.splash_screen_layout);

		imageContainer = (ImageView) findViewById(R.id.imageContainer);

		if (arg0 != null) {
			if (arg0.containsKey(CLIENT_INFO_KEY)) {
				// Only the key's presence counts; the model is saved only when non-null, so a
				// restored activity has a model.
				clientVersionChecked = true;
				clientInfoModel = arg0.getParcelable(CLIENT_INFO_KEY);
			}
		}

        /*
		 * Read parameter passed in via intent
		 */
		Bundle b = getIntent().getExtras();
		if (b != null && b.containsKey("offlineMode")) {
			offlineMode = b.getBoolean("offlineMode");
		}

	}

	@Override
	protected void onResume() {
		super.onResume();

        /*
		Check client version in background thread
         */
		if (offlineMode) {
			advanceToNextActivity();
		} else if (clientVersionChecked) {
			clientVersionCallback();
		} else {
			checkClientVersion();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (imageContainer != null) {
			if (imageContainer.getDrawingCache() != null) {
				// Releases the drawing-cache bitmap and the splash drawable together with the
				// activity.
				imageContainer.getDrawingCache().recycle();
			}
			imageContainer.setImageDrawable(null);
		}
		imageContainer = null;

        /*
		Cancel client version check task
         */
		if (clientUpdateTask != null) {
			// cancel(true) asks the task to stop, interrupting its thread if it is running, so it
			// does not keep working after the activity is gone.
			clientUpdateTask.cancel(true);
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		if (clientInfoModel != null) {
			// Saved only when the check produced a model; otherwise a recreated activity checks
			// again.
			outState.putParcelable(CLIENT_INFO_KEY, clientInfoModel);
		}
	}

	/**
	 * Check the Internet connection, then check client version in background thread or continue without it
	 */
	private void checkClientVersion() {
		Utils.checkInternetConnection(this, new Utils.CheckInternetDialog() {
            @Override
            public void continueWithInternet() {
                // onResume can run many times, so a new task starts only if none is running; a
                // finished one is replaced, because an AsyncTask executes only once.
                if (clientUpdateTask == null || !clientUpdateTask.getStatus().equals(AsyncTask.Status.RUNNING)) {
                    clientUpdateTask = new CheckClientUpdateTask(ClientUpdateActivity.this, ClientUpdateActivity.this);
                    clientUpdateTask.execute();
                }
            }

            @Override
            public void continueWithoutInternet() {
                // With no connection the check is skipped and startup continues.
                advanceToNextActivity();
            }
        });
	}

	@Override
	public int getCertificate() {
		return ApplicationController.getInstance().getCurrentCertificate();
	}

	@Override
	public void setClientVersionChecked(boolean clientVersionChecked) {
		this.clientVersionChecked = clientVersionChecked;
	}

	@Override
	public void setClientInfoModel(ClientInfoToReceiveModel clientInfoModel) {
		this.clientInfoModel = clientInfoModel;
	}

	@Override
    public void clientVersionCallback() {
        if (clientInfoModel != null) {
            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Version name and code, e.g. name 2.1 and code 14 give 2.1.14; this is shown
                    // in the required-update message.
                    String versionName = getAppVersion();
                    String recommendedVersion = clientInfoModel.getRecommendedVersion();

                    // Both versions null or both empty means no version info. After that the
                    // required version takes priority, so required 3.0 with recommended 2.5 shows
                    // the required dialog.
                    if ((recommendedVersion == null && clientInfoModel.getRequiredVersion() == null) || (TextUtils.isEmpty(recommendedVersion) && TextUtils.isEmpty(clientInfoModel.getRequiredVersion()))) {
                        // no remote version available - just proceed
                        nextAfterClientVersionCheck();

                    } else if (clientInfoModel.getRequiredVersion() != null && !TextUtils.isEmpty(clientInfoModel.getRequiredVersion())) {
                        // client update is required, prompt immediate update
                        InfoDialog dialog = InfoDialog.newInstance(getString(R.string.update_required_title), getString(R.string.alert_message_client_update_feature_update_required, versionName, clientInfoModel.getRequiredVersion(), getString(R.string.app_name), getString(R.string.update_now), getString(R.string.close_button_label)), android.R.drawable.ic_dialog_info, R.string.close_button_label, R.string.update_now);
                        // Required update offers no way to continue: the positive button opens the
                        // update link and any other button closes the activity.
                        dialog.setOnClickListener(new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                switch (which) {
                                    case DialogInterface.BUTTON_POSITIVE:
                                        // open the update link in a browser

                                        String url = clientInfoModel.getUpdateLink();
                                        // A link without a scheme gets the http prefix so the
                                        // browser intent receives a full URL.
                                        if (!url.startsWith("http://") && !url.startsWith("https://")) {
                                            url = "http://" + url;
                                        }
                                        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                                        // The activity stays open behind the browser. On return,
                                        // onResume shows this dialog again if clientVersionChecked
                                        // is set, and otherwise repeats the check.
                                        startActivity(browserIntent);

                                        break;
                                    case DialogInterface.BUTTON_NEGATIVE:

                                    // BUTTON_NEGATIVE has no break and falls through here, so
                                    // Close and any other button both finish.
                                    default:
                                        // just close the app
                                        finish();
                                        break;
                                }

                            }
                        });

                        showDialog(BmpConstants.DialogType.INFO, dialog);

                    } else if (recommendedVersion != null && !TextUtils.isEmpty(recommendedVersion)) {
                        // client update is recommended, prompt optional update
                        InfoDialog dialog = InfoDialog.newInstance(getString(R.string.update_recommended_title), getString(R.string.alert_message_client_update_feature_update_recommended, recommendedVersion, getString(R.string.update_now), getString(R.string.continue_button_label)), android.R.drawable.ic_dialog_info, R.string.continue_button_label, R.string.update_now);
                        // Recommended update: the positive button opens the link and leaves this
                        // screen in place, while Continue or any other button moves on.
                        dialog.setOnClickListener(new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                switch (which) {
                                    case DialogInterface.BUTTON_POSITIVE:

                                        // allow the user to immediately update the client
                                        String url = clientInfoModel.getUpdateLink();
                                        if (!url.startsWith("http://") && !url.startsWith("https://")) {
                                            url = "http://" + url;
                                        }
                                        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                                        startActivity(browserIntent);

                                        break;
                                    // Falls through to default, so Continue proceeds to the next
                                    // step.
                                    case DialogInterface.BUTTON_NEGATIVE:
                                    default:
                                        nextAfterClientVersionCheck();
                                        break;
                                }

                            }
                        });

                        showDialog(BmpConstants.DialogType.INFO, dialog);

                    }

                }
            });
        } else {
            // no client info available - just proceed
            nextAfterClientVersionCheck();
        }

    }

    @Override
    public String getAppVersion() {
        PackageInfo packageInfo;
        // Stays empty if the package lookup fails, so the message then shows an empty current
        // version.
        String s = "";
        try {
            packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            s = packageInfo.versionName + "." + packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return s;
    }

    private void showDialog(BmpConstants.DialogType type, InfoDialog dialog) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // Any dialog already shown under the same type tag is removed in the same transaction, so
        // repeated callbacks replace it rather than stacking a second one.
        Fragment f = getSupportFragmentManager().findFragmentByTag(type.toString());
        if (f != null) {
            ft.remove(f);
        }

        dialog.show(ft, type.toString());
    }

    private void nextAfterClientVersionCheck() {
        advanceToNextActivity();
    }

    @Override
    protected void advanceToNextActivity() {
        /*
         * Start ClearUserDataActivity
         */
        Intent i = new Intent(getBaseContext(), ClearUserDataActivity.class);
        // Passes offlineMode on so ClearUserDataActivity chooses between the home screen and
        // catalog sync.
        i.putExtra("offlineMode", offlineMode);
        i.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        startActivity(i);
        overridePendingTransition(0, 0);
        finish();
    }
}
