/*
 * Base screen for showing one ServiceModel subtype, and a dispatcher for the integer operation
 * codes its fragments send. onCreate reads an optional preselected model from the launching
 * intent. onPostCreate then shows either the subclass's default fragment or a detail fragment for
 * that model. The three acceptOperation overloads and processUntreatedMessage handle a few codes
 * here and hand every other code to AbstractSyncActivity. onActivityResult reacts to request codes
 * 163 and 166 and passes the rest to the superclass.
 */
package dk.alririo.tripadvisor.service.activities;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.widget.Toast;

import dk.alririo.tripadvisor.R;
import dk.alririo.tripadvisor.activities.AbstractSyncActivity;
import dk.alririo.tripadvisor.activities.BaseActivity;
import dk.alririo.tripadvisor.dining.activities.AddDiningActivity;
import dk.alririo.tripadvisor.home.activities.HomeScreenActivity;
import dk.alririo.tripadvisor.models.MapPlaceModel;
import dk.alririo.tripadvisor.models.ServiceModel;
import dk.alririo.tripadvisor.service.fragments.AbstractServiceFragment;

public abstract class AbstractServiceActivity<ServiceType extends ServiceModel> extends AbstractSyncActivity {

    public static final String PRESELECTED_MODEL_EXTRA = "preselectedExtraModel";
    public static final String SHOW_OTHER_SERVICES_KEY = "SHOW_OTHER_SERVICES";
    private ServiceType selectedExtra;
    private boolean showOtherServices = true;
    private boolean hasSelectedModel = false;

    /**
     * Builds the detail fragment for a model; showOtherServices comes from the intent on first
     * open and is always false when opened through operation 161.
     */
    protected abstract AbstractServiceFragment getServiceFragment(ServiceType model, boolean showOtherServices);

    protected abstract Fragment getServiceFragment();

    protected abstract String getTransactionId();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_layout);
        Bundle extra = getIntent().getExtras();

        // The flag is set whenever the key is present, even if the parcelable read back is null,
        // and then onPostCreate passes that null to getServiceFragment(model, show).
        if (extra != null && extra.containsKey(PRESELECTED_MODEL_EXTRA)) {
            hasSelectedModel = true;
            selectedExtra = extra.getParcelable(PRESELECTED_MODEL_EXTRA);
            // Defaults to true when the intent carries a model but no SHOW_OTHER_SERVICES_KEY
            // entry.
            showOtherServices = extra.getBoolean(SHOW_OTHER_SERVICES_KEY, true);
        }

        // progressBar is inherited, not declared here; main_layout needs an R.id.progressBar view,
        // or findViewById leaves it null.
        progressBar = findViewById(R.id.progressBar);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // This choice runs in onPostCreate, after onCreate has set hasSelectedModel. Without a
        // model, the default fragment appears with no animation and no transaction id. With a
        // model, the detail fragment slides in under getTransactionId().
        if (!hasSelectedModel)
            switchToFragment(getServiceFragment(), null, false, BaseActivity.AnimationType.NONE);
        else
            switchToFragment(getServiceFragment(selectedExtra, showOtherServices), getTransactionId(), false, BaseActivity.AnimationType.SLIDE_IN_RIGHT);
    }

    @Override
    @SuppressLint("NewApi")
    public void acceptOperation(int operation) {
        switch (operation) {
            case 28:
                onBackPressed();
                break;
            case 163:
                // Starts AddDiningActivity under request code 163, so onActivityResult's case 163
                // sees the result and starts a private catalog sync on RESULT_OK.
                Intent addServiceLocation = new Intent(this, AddDiningActivity.class);
                startActivityForResult(addServiceLocation, 163);
                break;

            default:
                super.acceptOperation(operation);
                break;
        }
    }

    @Override
    public void acceptOperation(int operation, Parcelable model) {
        switch (operation) {
            case 160:
                // Only a ServiceModel that has a location is wrapped in a MapPlaceModel and opened
                // on the home screen. One without a location shows a short toast. Any other
                // Parcelable is ignored.
                if (model instanceof ServiceModel) {
                    ServiceModel service = (ServiceModel) model;
                    if (service.hasLocation()) {
                        MapPlaceModel mapPlaceModel = new MapPlaceModel((ServiceType) model);
                        goToMap(mapPlaceModel);
                    } else
                        Toast.makeText(this, R.string.no_location, Toast.LENGTH_SHORT).show();
                }
                break;
            case 161:
                // Opens the detail fragment for the tapped model with showOtherServices forced to
                // false, sliding in from the right under the subclass transaction id.
                ServiceType mModel = (ServiceType) model;
                switchToFragment(getServiceFragment(mModel, false), getTransactionId(), true, BaseActivity.AnimationType.SLIDE_IN_RIGHT);
                break;
            case 162:
                break;

            default:
                super.acceptOperation(operation, model);
                break;
        }
    }

    @Override
    public void acceptOperation(int operation, String... value) {
        switch (operation) {
            case 167:
                // value must hold at least two strings, text first and subject second; a shorter
                // array throws ArrayIndexOutOfBoundsException before anything is shared.
                Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                sharingIntent.setType("text/plain");
                sharingIntent.putExtra(Intent.EXTRA_TEXT, value[0]);
                sharingIntent.putExtra(Intent.EXTRA_SUBJECT, value[1]);
                startActivity(Intent.createChooser(sharingIntent, "Share using"));

                break;

            default:
                super.acceptOperation(operation, value);
                break;
        }
    }

    @Override
    protected void processUntreatedMessage(Message message) {
        // Message codes 0 and 16 both become operation 15, and message 15 becomes takeAction(23);
        // other codes go to the superclass.
        switch (message.what) {
            case 0:
                acceptOperation(15);
                break;

            case 15:
                takeAction(23);
                break;
            case 16:
                acceptOperation(15);
                break;

            default:
                super.processUntreatedMessage(message);
                break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Applied after the superclass back handling, so the leaving screen uses the
        // slide-left/slide-right animation pair instead of the default transition.
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 163:
                if (resultCode == RESULT_OK)
                    startPrivateCatalogSync(true);
                break;
            case 166:
                // Request code 166 is never started in this class; a RESULT_OK for it leads to
                // takeAction(11).
                if (resultCode == RESULT_OK)
                    takeAction(11);
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }

    /**
     * Hands the place to HomeScreenActivity under preselectedMapsObjectExtra. CLEAR_TOP together
     * with SINGLE_TOP reuses an existing HomeScreenActivity in the task, closes the activities
     * above it, and delivers this intent to that instance instead of creating a new one.
     */
    private void goToMap(MapPlaceModel mapPlaceModel) {
        Intent intent = new Intent(this, HomeScreenActivity.class);
        intent.putExtra("preselectedMapsObjectExtra", mapPlaceModel);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

}
