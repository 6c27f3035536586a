package dk.alririo.tripadvisor.currency.activities;

import android.os.Bundle;

import dk.alririo.tripadvisor.R;
import dk.alririo.tripadvisor.activities.BaseActivity;

/**
 * Currency screen of the current city: the converter between the home and the current city's
 * currencies, and the payment information of the current country below it.
 */
public class CurrencyInfoActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout holds both fragments, so they are created with the content view.
        setContentView(R.layout.currency_info_activity);
        setTitle(R.string.currency_screen_title);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }
}
