/*
 * Shows a business unit's terms and conditions in a WebView and lets the user accept them through
 * a continue button that the checkbox turns on and off. Once the hosting activity is created, a
 * GetBusinessUnitTask runs with the stored configuration id. Its subscriber hands the result to a
 * success path that renders the HTML or to a failure path that logs and reports the error. Every
 * outcome, including accept and the toolbar's left button, goes to the activity controller as a
 * numeric operation code. Code 31 is sent before loading and 32 after either outcome, and the
 * subscription is dropped in onDestroyView.
 */
package dk.alririo.tripadvisor.startup.fragments;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import butterknife.BindView;
import butterknife.ButterKnife;

import dk.alririo.bmp.bicore.AbstractActivity;
import dk.alririo.bmp.bicore.log.LogsHandler;
import dk.alririo.common.dialogs.AbstractDialogFragment;
import dk.alririo.common.rx.DefaultSingleSubscriber;
import dk.alririo.common.utils.CustomFontUtil;
import dk.alririo.tasks.GetBusinessUnitTask;
import dk.alririo.tripadvisor.R;
import dk.alririo.tripadvisor.models.BusinessUnitModel;
import dk.alririo.tripadvisor.preferences.UserPreferences;
import dk.alririo.tripadvisor.widgets.ChromeTabWebClient;

/**
 * Fragment responsible for showing legal terms screen. It is shown on startup screen.
 */
public class LegalTermsFragment extends AbstractDialogFragment implements View.OnClickListener {
    @BindView(R.id.continueButton)
    Button continueButton;
    @BindView(R.id.webView)
    WebView webView;
    @BindView(R.id.acceptLegalTermsCheck)
    CheckBox acceptLegalTermsCheck;


    private GetBusinessUnitTask getBusinessUnitTask;


    /**
     * The arguments bundle is empty, and the code shown here reads no arguments back.
     */
    public static LegalTermsFragment newInstance() {
        LegalTermsFragment fragment = new LegalTermsFragment();
        final Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_legal_terms, container, false);
        // The bound fields are assigned here, so onViewCreated and the load callbacks can rely on
        // them being set.
        ButterKnife.bind(this, view);
        // initActionBar casts the activity to AbstractActivity, so the host must be one. The
        // toolbar's left button shares this fragment's onClick, which sends code 41.
        initActionBar(view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        continueButton.setOnClickListener(this);

        // Continue follows the checkbox in both directions, so unchecking disables it again and
        // blocks the accept code 212 until the box is ticked once more.
        acceptLegalTermsCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                continueButton.setEnabled(isChecked);
            }
        });

        webView.setWebViewClient(new ChromeTabWebClient());
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // This runs on every activity creation, so a recreated fragment sends a fresh request and
        // a new 31/32 pair.
        loadBusinessUnit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unsubscribing keeps a late result from reaching onBusinessUnitLoaded and touching a
        // WebView whose view is gone.
        if(getBusinessUnitTask != null) {
            getBusinessUnitTask.unsubscribe();
        }
    }


    private void initActionBar(final View view) {
        final Toolbar toolbar = (Toolbar) view.findViewById(R.id.toolbar);
        ((AbstractActivity) getActivity()).setSupportActionBar(toolbar);
        toolbar.findViewById(R.id.leftButton).setOnClickListener(this);
    }

    @Override
    public void onClick(final View view) {

        switch (view.getId()) {

            case R.id.continueButton:
                // Accept legal terms
                getActivityController().acceptOperation(212);
                break;

            case R.id.leftButton:
                getActivityController().acceptOperation(41);
                break;
        }
    }


    private void loadBusinessUnit() {

        getActivityController().acceptOperation(31);

        // An existing task is reused: its previous subscription is cancelled and only the business
        // unit id is refreshed. The feature id from privateCatalogFeatureId stays as it was set at
        // construction.
        if (getBusinessUnitTask != null) {
            getBusinessUnitTask.unsubscribe();
            getBusinessUnitTask.setBusinessUnitId(UserPreferences.getInstance().getConfigurationId(getContext()));
        } else {
            getBusinessUnitTask = new GetBusinessUnitTask(getResources().getInteger(R.integer.privateCatalogFeatureId), UserPreferences.getInstance().getConfigurationId(getContext()));
        }

        getBusinessUnitTask.execute(new GetBusinessUnitSubscriber());
    }

    private void onBusinessUnitLoaded(BusinessUnitModel value) {
        // The raw terms HTML is wrapped with the custom font at size 12 before it is displayed.
        String cssiffiedInformation = CustomFontUtil.getHtmlWithFontAndSize(value.getTermsAndConditions(), 12);
        // The app's asset folder is the base URL, so relative references in the HTML resolve to
        // bundled assets.
        webView.loadDataWithBaseURL("file:///android_asset/", cssiffiedInformation, "text/html", "UTF-8", null);
        getActivityController().acceptOperation(32);
    }

    private void onBusinessUnitLoadFailed(Throwable e) {
        LogsHandler.logErrorMessage(e.getMessage());
        // Code 32 is sent on failure as well, so each 31 from loadBusinessUnit is matched however
        // the load ends. The error title and message follow as a two-string array.
        getActivityController().acceptOperation(32);
        //Show error alert dialog;
        getActivityController().acceptOperation(30, new String[]{getString(R.string.general_error), e.getMessage()});
    }


    /**
     * Connects the task's single result to this fragment's success and failure methods. Both run
     * only while the subscription has not been cancelled.
     */
    private final class GetBusinessUnitSubscriber extends DefaultSingleSubscriber<BusinessUnitModel> {
        @Override
        public void onSuccess(BusinessUnitModel value) {
            onBusinessUnitLoaded(value);
        }

        @Override
        public void onError(@NonNull Throwable error) {
            onBusinessUnitLoadFailed(error);
        }
    }

}
