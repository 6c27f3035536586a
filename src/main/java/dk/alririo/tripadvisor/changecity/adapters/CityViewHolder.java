/*
 * Holds one city row's name and country views and fills them from a CityModel. The whole row is
 * registered as the click target, so a tap anywhere on it goes through BaseViewHolder.onClick.
 */
package dk.alririo.tripadvisor.changecity.adapters;

import android.view.View;
import android.widget.TextView;

import dk.alririo.common.listUtils.BaseViewHolder;
import dk.alririo.tripadvisor.R;
import dk.alririo.tripadvisor.models.CityModel;

/**
 * City rows show the city's name and country; a tap reports the row's position.
 */
public class CityViewHolder extends BaseViewHolder<CityModel> {
    public final View mView;
    public final TextView mNameText;
    public final TextView mCountryText;
    /**
     * bindView does not touch mItem; only the two text views change.
     */
    public ListItem mItem;

    public CityViewHolder(View view) {
        super(view);
        mView = view;
        mNameText = (TextView) view.findViewById(R.id.cityText);
        mCountryText = (TextView) view.findViewById(R.id.countryText);
        mView.setOnClickListener(this);
    }

    @Override
    public void bindView(CityModel cityModel) {
        mNameText.setText(cityModel.getName());
        mCountryText.setText(cityModel.getCountry());
    }

    @Override
    public String toString() {
        // Appends the shown city name, in quotes, to the default holder description.
        return super.toString() + " '" + mNameText.getText() + "'";
    }
}
