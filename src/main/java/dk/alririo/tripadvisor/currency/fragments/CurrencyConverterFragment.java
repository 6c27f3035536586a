/*
 * Converts an amount between the home-city currency and the current-city currency, in both
 * directions. onViewCreated attaches the editor listeners, seeds the current field with "1.00",
 * then loads both cities' currencies as a pair. When they arrive, the signs are set and the seeded
 * amount is converted into the home field. Afterwards, finishing an edit in either field
 * recomputes the other. When the needed rate is missing, both fields show a not-available text and
 * are disabled.
 */
package dk.alririo.tripadvisor.currency.fragments;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Pair;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import java.text.NumberFormat;
import java.text.ParseException;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import dk.alririo.common.fragments.BaseFragment;
import dk.alririo.common.rx.DefaultSingleSubscriber;
import dk.alririo.common.utils.DateUtils;
import dk.alririo.common.widgets.CusFontTextView;
import dk.alririo.tasks.GetCurrencyPairTask;
import dk.alririo.tripadvisor.ApplicationController;
import dk.alririo.tripadvisor.R;
import dk.alririo.tripadvisor.models.CurrencyModel;

public class CurrencyConverterFragment extends BaseFragment {

    @BindView(R.id.homeCurrencySign) CusFontTextView homeCurrencySignTextView;
    @BindView(R.id.homeCurrencyValue) EditText homeCurrencyValueEditText;
    @BindView(R.id.currentCurrencySign) CusFontTextView currentCurrencySignTextView;
    @BindView(R.id.currentCurrencyValue) EditText currentCurrencyValueEditText;
    @BindView(R.id.exchangeRateDate) CusFontTextView exchangeRateDate;
    private Unbinder unbinder;

    /**
     * Both stay null until a load succeeds, and either entry of the loaded pair may itself be
     * null.
     */
    private CurrencyModel homeCityCurrency;
    private CurrencyModel currentCityCurrency;
    private GetCurrencyPairTask getCurrencyPairTask;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_currency_converter, container, false);
        unbinder = ButterKnife.bind(this, rootView);

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initListeners();
        setInitialValues();
        // Listeners and the seed value are set before loading, so the loaded rates immediately
        // convert the seeded "1.00".
        loadCurrency();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
        if (getCurrencyPairTask != null) {
            getCurrencyPairTask.unsubscribe();
        }
    }

    private void loadCurrency() {
        long homeCityId = ApplicationController.getInstance().getHomeCity().getIdentifier();
        long currentCityId = ApplicationController.getInstance().getCurrentCityId();
        // A reused task drops its previous subscriber and takes the current city ids before
        // running again.
        if (getCurrencyPairTask != null) {
            getCurrencyPairTask.unsubscribe();
            getCurrencyPairTask.setFirstCityId(homeCityId);
            getCurrencyPairTask.setSecondCityId(currentCityId);
        } else {
            // The catalog feature id comes from an integer resource and is passed only when the
            // task is first created.
            getCurrencyPairTask = new GetCurrencyPairTask(getResources().getInteger(R.integer.privateCatalogFeatureId), homeCityId, currentCityId);
        }
        getCurrencyPairTask.execute(new GetCurrencySubscriber());
    }

    private void initListeners() {
        homeCurrencyValueEditText.setOnEditorActionListener(homeCurrencyEditListener);
        currentCurrencyValueEditText.setOnEditorActionListener(currentCurrencyEditListener);
    }

    private void setInitialValues() {
        currentCurrencyValueEditText.setText("1.00");
    }

    /**
     * Signs change only when both currencies are known; otherwise the previous texts stay.
     */
    private void updateCurrencySigns() {
        if (homeCityCurrency != null && currentCityCurrency != null) {
            homeCurrencySignTextView.setText(homeCityCurrency.getBaseCurrency());
            currentCurrencySignTextView.setText(currentCityCurrency.getBaseCurrency());
        }
    }

    /**
     * Looks up, in the rate map of the first currency, the entry keyed by the second currency's
     * base code. It yields null if either currency, the map or the code is missing, or the map has
     * no such key.
     */
    @Nullable
    private Double getRate(@Nullable CurrencyModel from, @Nullable CurrencyModel to) {
        if (from == null || to == null || from.getRates() == null || to.getBaseCurrency() == null) {
            return null;
        }
        return from.getRates().get(to.getBaseCurrency());
    }

    /**
     * Reads the field in the default locale, so grouped output such as "1,234.50" written by the
     * format below reads back. Only the leading number is read, so "12abc" gives 12; null when the
     * field is empty or does not start with a number.
     */
    @Nullable
    private Double readValue(EditText field) {
        try {
            return NumberFormat.getInstance().parse(field.getText().toString()).doubleValue();
        } catch (ParseException e) {
            return null;
        }
    }

    private void updateCurrentCurrencyValues() {
        Double rate = getRate(homeCityCurrency, currentCityCurrency);
        if (rate == null) {
            showEmptyView();
        } else {
            hideEmptyView();
            // The rate is checked first, so a missing rate disables the fields even when the typed
            // amount is valid.
            Double homeValue = readValue(homeCurrencyValueEditText);
            if (homeValue == null) {
                // An unreadable amount leaves the other field unchanged.
                return;
            }
            // Divides by the rate read from the home currency's map. Example: a map entry of 1.1
            // turns 11 in the home field into 10.00 here.
            double currentValue = homeValue / rate;
            // Grouping separators and two decimals in the default locale; readValue parses this
            // form back.
            currentCurrencyValueEditText.setText(String.format("%1$,.2f", currentValue));
        }
    }

    private void updateHomeCurrencyValues() {
        // Mirrors the method above with the roles swapped: the rate comes from the current
        // currency's map keyed by the home code.
        Double rate = getRate(currentCityCurrency, homeCityCurrency);
        if (rate == null) {
            showEmptyView();
        } else {
            hideEmptyView();
            Double currentValue = readValue(currentCurrencyValueEditText);
            if (currentValue == null) {
                return;
            }
            double homeValue = currentValue / rate;
            homeCurrencyValueEditText.setText(String.format("%1$,.2f", homeValue));
        }
    }

    /**
     * Reacts to the Done action or a Back key event. It returns true for every action, so each
     * editor action is marked handled even when nothing is recomputed.
     */
    private TextView.OnEditorActionListener homeCurrencyEditListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
            if (actionId == EditorInfo.IME_ACTION_DONE ||
                    (keyEvent != null && keyEvent.getKeyCode() == KeyEvent.KEYCODE_BACK)) {
                updateCurrentCurrencyValues();
            }
            return true;
        }
    };

    /**
     * Same trigger rules as the home listener, but it recomputes the home field from this one.
     */
    private TextView.OnEditorActionListener currentCurrencyEditListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
            if (actionId == EditorInfo.IME_ACTION_DONE  ||
                    (keyEvent != null && keyEvent.getKeyCode() == KeyEvent.KEYCODE_BACK)) {
                updateHomeCurrencyValues();
            }
            return true;
        }
    };

    /**
     * The pair is ordered home first, current second. Example: with "1.00" in the current field
     * and 0.5 stored for the home code, the home field becomes 2.00.
     */
    private void onCurrencyLoaded(Pair<CurrencyModel, CurrencyModel> currencyPair) {
        homeCityCurrency = currencyPair.first;
        currentCityCurrency = currencyPair.second;
        updateCurrencySigns();
        updateHomeCurrencyValues();
        if (currentCityCurrency != null) {
            // The timestamp is scaled by 1000 before being formatted as dd.MM.yy, and is shown
            // only when the current currency is known.
            exchangeRateDate.setText(getString(R.string.exchange_rate_date, DateUtils.getDateString(currentCityCurrency.getTimestamp()*1000L, "dd.MM.yy")));
        }
    }

    /**
     * Replaces both amounts with a no-data text, so a later readValue on these fields returns null
     * until the user types again.
     */
    private void showEmptyView() {
        homeCurrencySignTextView.setText(R.string.not_available);
        homeCurrencyValueEditText.setText(R.string.no_data_available);
        currentCurrencySignTextView.setText(R.string.not_available);
        currentCurrencyValueEditText.setText(R.string.no_data_available);

        homeCurrencyValueEditText.setEnabled(false);
        currentCurrencyValueEditText.setEnabled(false);
    }

    /**
     * Only re-enables the fields; the texts written by showEmptyView stay until a conversion or
     * the user replaces them.
     */
    private void hideEmptyView() {
        homeCurrencyValueEditText.setEnabled(true);
        currentCurrencyValueEditText.setEnabled(true);
    }


    private class GetCurrencySubscriber extends DefaultSingleSubscriber<Pair<CurrencyModel, CurrencyModel>> {

        @Override
        public void onError(@NonNull Throwable error) {
            super.onError(error);
            showEmptyView();
        }

        @Override
        public void onSuccess(Pair<CurrencyModel, CurrencyModel> value) {
            // Enables the fields before conversion; onCurrencyLoaded may disable them again if the
            // rate turns out to be missing.
            hideEmptyView();
            onCurrencyLoaded(value);
        }
    }
}
