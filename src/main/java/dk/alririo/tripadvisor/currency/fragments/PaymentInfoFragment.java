/*
 * Loads static payment information for the current city as HTML text and shows it in a web view
 * with the app's font styling applied. onViewCreated installs the web client and starts the load.
 * Success reveals the web view and hides the no-data panel. Failure shows that panel with a
 * message naming the current city's country. onDestroyView unbinds the views and unsubscribes any
 * pending load.
 */
package dk.alririo.tripadvisor.currency.fragments;

import android.os.Bundle;
import android.support.annotation.NonNull;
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
import dk.alririo.common.widgets.CusFontTextView;
import dk.alririo.tasks.GetCurrencyStaticInformation;
import dk.alririo.tripadvisor.ApplicationController;
import dk.alririo.tripadvisor.R;
import dk.alririo.tripadvisor.models.CityModel;
import dk.alririo.tripadvisor.widgets.ChromeTabWebClient;

public class PaymentInfoFragment extends BaseFragment {

    @BindView(R.id.staticPaymentInfo) WebView webView;
    @BindView(R.id.noDataRoot) View noDataRootView;
    @BindView(R.id.noDataText) CusFontTextView noDataTextView;

    private Unbinder unbinder;

    /**
     * Created once and reused; each later load unsubscribes it and sets the current city id again.
     */
    private GetCurrencyStaticInformation getCurrencyStaticInfoTask;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_payment_info, container, false);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The client is installed before loading starts, so it is in place for the loaded content.
        webView.setWebViewClient(new ChromeTabWebClient());
        loadCurrency();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
        if (getCurrencyStaticInfoTask != null) {
            getCurrencyStaticInfoTask.unsubscribe();
        }
    }

    private void loadCurrency() {
        // Only the current city matters here; the home city plays no part in this page.
        long currentCity = ApplicationController.getInstance().getCurrentCityId();
        if (getCurrencyStaticInfoTask != null) {
            getCurrencyStaticInfoTask.unsubscribe();
            getCurrencyStaticInfoTask.setCityId(currentCity);
        } else {
            getCurrencyStaticInfoTask = new GetCurrencyStaticInformation(
                    getResources().getInteger(R.integer.privateCatalogFeatureId),
                    currentCity
            );
        }
        getCurrencyStaticInfoTask.execute(new GetCurrencySubscriber());
    }

    private void showEmptyView() {
        CityModel currentCity = ApplicationController.getInstance().getCurrentCity();
        // The country comes from the current city held by ApplicationController, so that city must
        // be set when a load fails.
        noDataTextView.setText(getString(R.string.no_data_currency, currentCity.getCountry()));
        noDataRootView.setVisibility(View.VISIBLE);
    }

    private void hideEmptyView() {
        noDataRootView.setVisibility(View.GONE);
    }

    private void onCurrencyStaticInfoLoaded(String information) {
        webView.setVisibility(View.VISIBLE);
        // Wraps the raw HTML with the app's font settings at size 12 before display.
        String cssiffiedInformation = CustomFontUtil.getHtmlWithFontAndSize(information, 12);
        // Relative references in the HTML resolve against the app's asset folder; the history URL
        // is left null.
        webView.loadDataWithBaseURL("file:///android_asset/", cssiffiedInformation, "text/html", "UTF-8", null);
        hideEmptyView();
    }

    private class GetCurrencySubscriber extends DefaultSingleSubscriber<String> {

        @Override
        public void onError(@NonNull Throwable error) {
            super.onError(error);
            showEmptyView();
        }

        @Override
        public void onSuccess(String value) {
            onCurrencyStaticInfoLoaded(value);
        }
    }
}
