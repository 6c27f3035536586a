/*
 * Loads a travel policy for the user's configuration id and shows its HTML body in a WebView after
 * font styling is applied. Loading starts whenever a view is created. The task is built once with
 * a feature id from an integer resource and the configuration id. On later loads it is reused with
 * the configuration id read again. It is unsubscribed when the view is destroyed. After content is
 * handed to the WebView, the activity controller receives operation 32. The instance is retained
 * across configuration changes.
 */
package dk.alririo.tripadvisor.profile.fragments;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import dk.alririo.common.fragments.BaseFragment;
import dk.alririo.common.rx.DefaultSingleSubscriber;
import dk.alririo.common.utils.CustomFontUtil;
import dk.alririo.tasks.GetTravelPolicyTask;
import dk.alririo.tripadvisor.R;
import dk.alririo.tripadvisor.models.TravelPolicyModel;
import dk.alririo.tripadvisor.preferences.UserPreferences;

public class TravelPoliciesFragment extends BaseFragment
                                    implements View.OnClickListener {

    private Unbinder unbinder;
    private TravelPolicyModel travelPolicyModel;
    private GetTravelPolicyTask getTravelPolicyTask;
    @BindView(R.id.webView)
    WebView webView;

    public static TravelPoliciesFragment newInstance(){
        TravelPoliciesFragment fragment = new TravelPoliciesFragment();

        final Bundle extra = new Bundle();
        fragment.setArguments(extra);
        fragment.setRetainInstance(true);

        return fragment;
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.travel_policies_fragment,
                                                            container, false);
        unbinder = ButterKnife.bind(this, view);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Loading is tied to view creation, not to onStart, so a restart with an existing view
        // does not reload.
        loadTravelPolicy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        if(unbinder != null)
            unbinder.unbind();

        // The task stays in its field after unsubscribing, so loadTravelPolicy reuses it for the
        // next view.
        if(getTravelPolicyTask != null)
            getTravelPolicyTask.unsubscribe();
    }

    private void loadTravelPolicy() {
        if(getTravelPolicyTask != null) {
            getTravelPolicyTask.unsubscribe();
            // Only the configuration id is refreshed on reuse; the feature id from construction
            // stays.
            getTravelPolicyTask.setBusinessUnitId(
                    UserPreferences.getInstance().getConfigurationId(getContext()));
        }
        else {
            getTravelPolicyTask = new GetTravelPolicyTask(
                    getResources().getInteger(R.integer.privateCatalogFeatureId),
                    UserPreferences.getInstance().getConfigurationId(getContext()));
        }

        getTravelPolicyTask.execute(new GetTravelPolicySubscriber());
    }

    private void onTravelPolicyLoaded(TravelPolicyModel model) {

        // The body is passed with size 12 to CustomFontUtil, and the returned HTML is what the
        // WebView loads.
        String cssiffiedInformation = CustomFontUtil.getHtmlWithFontAndSize(model.getTravelPolicyBody(), 12);

        // The asset base URL lets relative references in the HTML resolve against the app's assets
        // folder; no history URL is set.
        webView.loadDataWithBaseURL("file:///android_asset/",
                cssiffiedInformation,
                "text/html",
                "UTF-8",
                null);

        // Sent only on success, after the load call has been issued.
        getActivityController().acceptOperation(32);
    }

    private void onTravelPolicyError() {

    }

    @Override
    public void onClick(final View view) {
        final int viewId = view.getId();

    }

    private final class GetTravelPolicySubscriber extends DefaultSingleSubscriber<TravelPolicyModel> {

        @Override
        public void onError(@NonNull Throwable error) {
            // Errors get only the base subscriber's handling; the WebView keeps what it showed
            // before.
            super.onError(error);
        }

        @Override
        public void onSuccess(TravelPolicyModel value) {
            onTravelPolicyLoaded(value);
        }
    }
}
