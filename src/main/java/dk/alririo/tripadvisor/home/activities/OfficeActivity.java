/*
 * Hosts the office screens. On start it shows either the office list or, when an office model
 * arrives in the extras, that office's details directly. Child screens report user choices through
 * acceptOperation with numeric codes, which this class turns into back navigation, a jump to the
 * map on the home screen, or a details fragment. Codes it does not handle go to the parent class.
 * processUntreatedMessage likewise maps handler message codes onto acceptOperation or takeAction
 * before deferring to the parent.
 */
package dk.alririo.tripadvisor.home.activities;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.os.Parcelable;
import android.widget.Toast;

import dk.alririo.tripadvisor.R;
import dk.alririo.tripadvisor.activities.AbstractSyncActivity;
import dk.alririo.tripadvisor.activities.BaseActivity;
import dk.alririo.tripadvisor.home.fragments.OfficesPageFragment;
import dk.alririo.tripadvisor.models.MapPlaceModel;
import dk.alririo.tripadvisor.models.OfficeModel;
import dk.alririo.tripadvisor.models.ServiceModel;

public class OfficeActivity extends AbstractSyncActivity {
    public static final String PRESELECTED_MODEL_EXTRA = "preselectedExtraModel";
    /**
     * Set from the presence of the key alone, so it is true even if the stored parcelable is null.
     */
    private boolean hasSelectedModel = false;
    private OfficeModel selectedExtra;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.office_activity);
        Bundle extra = getIntent().getExtras();
        if (extra != null && extra.containsKey(PRESELECTED_MODEL_EXTRA)) {
            hasSelectedModel = true;
            selectedExtra = extra.getParcelable(PRESELECTED_MODEL_EXTRA);
        }
        // progressBar is a field of the parent class, assigned here after the layout is set.
        progressBar = findViewById(R.id.progressBar);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Chooses the first fragment using the flag from onCreate. The preselected office opens
        // under the tag OfficeDetails with a right slide, while the list opens untagged with no
        // animation.
        if (!hasSelectedModel) {
            switchToFragment(OfficesPageFragment.newInstance(), null, false, BaseActivity.AnimationType.NONE);
        } else {
            // directly enter to the office details fragment
            switchToFragment(OfficesPageFragment.newInstance(selectedExtra), "OfficeDetails", false, AnimationType.SLIDE_IN_RIGHT);
        }
    }

    @SuppressLint("NewApi")
    @Override
    public void acceptOperation(int operation) {
        switch (operation) {
            // Code 28 is turned into a back press. All other codes go to the parent.
            case 28:
                onBackPressed();
                break;
            default:
                super.acceptOperation(operation);
                break;
        }
    }

    @Override
    public void acceptOperation(int operation, Parcelable model) {
        switch (operation) {
            case 160: {
                // user wants to go to maps for this office
                if (model instanceof ServiceModel) {
                    OfficeModel service = (OfficeModel) model;
                    if (service.hasLocation()) {
                        MapPlaceModel mapPlaceModel = new MapPlaceModel(service);
                        goToMap(mapPlaceModel);
                        break;
                    } else {
                        Toast.makeText(this, R.string.no_location, Toast.LENGTH_SHORT).show();
                    }
                }
            }
            case 162:
            break;
            case 161: {
                // open the details of the picked office
                switchToFragment(OfficesPageFragment.newInstance((OfficeModel) model), "OfficeDetails", true, AnimationType.SLIDE_IN_RIGHT);
            }
            break;
            default:
                super.acceptOperation(operation, model);
                break;
        }
    }

    @Override
    protected void processUntreatedMessage(Message msg) {
        // Message codes 0 and 16 both become operation 15, code 15 becomes takeAction(23), and
        // anything else goes to the parent.
        switch (msg.what) {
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
                super.processUntreatedMessage(msg);
                break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    private void goToMap(MapPlaceModel model) {
        Intent intent = new Intent(this, HomeScreenActivity.class);
        intent.putExtra("preselectedMapsObjectExtra", model);
        // With CLEAR_TOP and SINGLE_TOP, an existing HomeScreenActivity in the task is brought
        // forward with the activities above it finished, and it receives this intent instead of
        // being recreated.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
    }
}
