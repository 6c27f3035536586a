/*
 * Header row of the reviews section. The constructor fixes the visibility of the label, the
 * no-reviews text and the review button from two flags, and bindView later sets the no-reviews
 * text.
 */
package dk.alririo.tripadvisor.service.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import dk.alririo.common.listUtils.BaseViewHolder;
import dk.alririo.tripadvisor.R;

public class ReviewHeaderViewHolder extends BaseViewHolder<String> {

    @BindView(R.id.text1)
    TextView mLabelText;
    @BindView(R.id.text2)
    TextView mNoReviewsText;
    @BindView(R.id.reviewButton)
    ImageView reviewButton;

    public final View mView;
    public ListItem mItem;

    public ReviewHeaderViewHolder(View view, boolean canHaveBookings, boolean hasReviews) {
        super(view);
        ButterKnife.bind(this, view);
        mView = view;
        // The review button shows only when the service cannot have bookings. Its clicks go to
        // this holder's own onClick listener.
        if (canHaveBookings)
            reviewButton.setVisibility(View.GONE);
        else
            reviewButton.setVisibility(View.VISIBLE);
        reviewButton.setOnClickListener(this);

        if (hasReviews) {
            mNoReviewsText.setVisibility(View.GONE);
        } else mNoReviewsText.setVisibility(View.VISIBLE);

        // The label hides only in one case. For example, canHaveBookings=true with
        // hasReviews=false leaves only the no-reviews text visible; every other combination shows
        // the label.
        if (canHaveBookings && !hasReviews) {
            mLabelText.setVisibility(View.GONE);
        } else mLabelText.setVisibility(View.VISIBLE);
    }


    @Override
    public void bindView(String data) {
        // This overrides the constructor's choice for mNoReviewsText: null hides it even when
        // there are no reviews, and any non-null string shows it with that text.
        if (data == null)
            mNoReviewsText.setVisibility(View.GONE);
        else {
            mNoReviewsText.setVisibility(View.VISIBLE);
            mNoReviewsText.setText(data);
        }
    }

}
