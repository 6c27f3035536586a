/*
 * Fills a section header row with the section's date range, city and country. The country line is
 * removed when the country title is null or empty, and the home-city icon is always hidden.
 */
package dk.alririo.tripadvisor.profile.adapters.viewHolders;

import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import dk.alririo.tripadvisor.R;
import dk.alririo.tripadvisor.profile.ReviewSection;

import org.zakariya.stickyheaders.SectioningAdapter;

public class ReviewHeaderHolder extends SectioningAdapter.HeaderViewHolder {

    private TextView dateTextView;
    private TextView cityNameTextView;
    private TextView countryNameTextView;
    private ImageView homeIcon;

    public ReviewHeaderHolder(View itemView) {
        super(itemView);

        // Views are looked up once here and reused on every bindView call for this recycled
        // holder.
        dateTextView = itemView.findViewById(R.id.headerDate);
        cityNameTextView = itemView.findViewById(R.id.headerCity);
        countryNameTextView = itemView.findViewById(R.id.headerCountry);
        homeIcon = itemView.findViewById(R.id.homeCityIcon);
    }

    public void bindView(@NonNull ReviewSection section){
        dateTextView.setText(section.getDateRange());
        cityNameTextView.setText(section.getHeaderCityTitle());
        String countryTitle = section.getHeaderCountryTitle();
        // GONE rather than INVISIBLE, so an empty country takes no space in the header.
        countryNameTextView.setVisibility(TextUtils.isEmpty(countryTitle)
                                          ? View.GONE
                                          : View.VISIBLE);
        countryNameTextView.setText(section.getHeaderCountryTitle());
        // Hidden on every bind, so no header shows this icon whatever the section holds.
        homeIcon.setVisibility(View.GONE);
    }
}
