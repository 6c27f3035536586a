/*
 * Shows the local transport description for the current city in a WebView, or a no-data message
 * naming the city when there is nothing to show. Each start runs GetTransportLocalTask with the
 * city read at view creation. Its subscriber routes both success and error into
 * onActiveServiceLoaded, which swaps visibility between the WebView and the no-data view. A
 * progress bar follows page loading through the WebView client, and the task subscription and view
 * bindings are released when the view is destroyed.
 */
package dk.alririo.tripadvisor.transport.fragments;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import dk.alririo.bmp.bicatalog.models.TagModel;
import dk.alririo.common.fragments.BaseFragment;
import dk.alririo.common.rx.DefaultSingleSubscriber;
import dk.alririo.common.utils.CustomFontUtil;
import dk.alririo.tasks.GetTransportLocalTask;
import dk.alririo.tripadvisor.ApplicationController;
import dk.alririo.tripadvisor.R;
import dk.alririo.tripadvisor.models.CityModel;
import dk.alririo.tripadvisor.widgets.ChromeTabWebClient;

/**
 * A {@link BaseFragment} implementation to show local transport details
 */
public class LocalFragment extends BaseFragment {

    @BindView(R.id.webView)
    WebView webView;

    @BindView(R.id.progressBar)
    ProgressBar progressBar;

    @BindView(R.id.noDataRoot)
    View noDataRoot;

    @BindView(R.id.noDataText)
    TextView noDataText;

    private Unbinder unbinder;
    private GetTransportLocalTask getTransportLocalTask;

    private CityModel currentCity;

    public static LocalFragment newInstance() {
        LocalFragment fragment = new LocalFragment();
        Bundle extra = new Bundle();
        fragment.setArguments(extra);
        // The instance is kept across configuration changes, and the arguments bundle is empty.
        fragment.setRetainInstance(true);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.local_fragment, container, false);
        unbinder = ButterKnife.bind(this, view);

        // Read again each time the view is created, so a later load uses the city that is current
        // at that moment rather than at construction.
        currentCity = ApplicationController.getInstance().getCurrentCity();

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The anonymous client keeps ChromeTabWebClient's behaviour and only adds showing the
        // progress bar when a page starts and hiding it when the page finishes.
        webView.setWebViewClient(new ChromeTabWebClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                progressBar.setVisibility(View.VISIBLE);
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                progressBar.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unsubscribing before unbind stops a late result from touching the bound views after
        // ButterKnife has cleared them.
        if (getTransportLocalTask != null) {
            getTransportLocalTask.unsubscribe();
        }
        if (unbinder != null) {
            unbinder.unbind();
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        // Runs on every start, so returning to the fragment fetches the description again.
        loadActiveService();
    }

    protected void loadActiveService() {
        // Paired with acceptOperation(32) at the end of onActiveServiceLoaded, which runs on both
        // success and error.
        getActivityController().acceptOperation(31);

        // The task is created on each load with the current city; a running
        // request is unsubscribed before executing again so two results do not both arrive.
        if (getTransportLocalTask != null) {
            getTransportLocalTask.unsubscribe();
        }
        getTransportLocalTask = new GetTransportLocalTask(getContext(),
                currentCity != null ? currentCity.getIdentifier() : -1);
        getTransportLocalTask.execute(new GetTransportLocalSubscriber());
    }

    protected void onActiveServiceLoaded(@Nullable TagModel transport) {
        // A null model and an empty description both lead to the no-data branch.
        if (transport != null && !TextUtils.isEmpty(transport.getDescription())) {
            webView.setVisibility(View.VISIBLE);
            noDataRoot.setVisibility(View.GONE);

            String cssiffiedInformation = CustomFontUtil.getHtmlWithFontAndSize(transport.getDescription(), 12);
            // The asset base URL lets relative references in the styled HTML resolve against the
            // app's assets.
            webView.loadDataWithBaseURL("file:///android_asset/", cssiffiedInformation
                    , "text/html", "UTF-8", null);
        } else {

            // The message is filled with the local transport label and the city name, or with the
            // no-current-city string when the city is null.
            noDataText.setText(getString(R.string.no_data_avaiable_on_service,
                    getString(R.string.local_transport),
                    currentCity != null ? currentCity.getName() : getString(R.string.no_current_city)));

            webView.setVisibility(View.GONE);
            noDataRoot.setVisibility(View.VISIBLE);
        }

        getActivityController().acceptOperation(32);
    }

    /**
     * {@link DefaultSingleSubscriber} implementation to receive {@link TagModel}
     * for local transport
     */
    private final class GetTransportLocalSubscriber extends DefaultSingleSubscriber<TagModel> {

        @Override
        public void onError(@NonNull Throwable error) {
            super.onError(error);

            // Errors are shown as the no-data state, which also issues the closing
            // acceptOperation(32).
            onActiveServiceLoaded(null);
        }

        @Override
        public void onSuccess(TagModel value) {
            onActiveServiceLoaded(value);
        }
    }
}
