/*
 * Row for one review. It binds name, description, star rating and profile picture from a
 * ReviewItemModel and makes the whole row clickable through the holder's onClick.
 */
package dk.alririo.tripadvisor.service.adapters;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import dk.alririo.common.listUtils.BaseViewHolder;
import dk.alririo.data.reviews.model.ReviewItemModel;
import dk.alririo.tripadvisor.R;
import dk.alririo.tripadvisor.utils.ImageLoadUtils;

public class ReviewViewHolder extends BaseViewHolder<ReviewItemModel> {

    @BindView(R.id.text1)
    TextView mUserText;
    @BindView(R.id.text2)
    TextView mReviewText;
    @BindView(R.id.imageView)
    ImageView mUserImage;
    @BindView(R.id.ratingBar)
    RatingBar mRatingBar;
    public final View mView;
    public ListItem mItem;

    public ReviewViewHolder(View view) {
        super(view);
        ButterKnife.bind(this, view);
        mView = view;
        // The whole row view is the click source, not a single child view.
        mView.setOnClickListener(this);
    }


    @Override
    public void bindView(ReviewItemModel data) {
        // data must be non-null. Only a non-null name replaces the text, so with a null name the
        // view keeps whatever it showed before.
        if (data.getName() != null)
            mUserText.setText(data.getName());
        mReviewText.setText(data.getDescription());
        mRatingBar.setRating(data.getRatingPoints());
        Context c = mView.getContext();
        // The blue profile icon drawable is passed to ImageLoadUtils along with the review's
        // profile image URL.
        ImageLoadUtils.loadImageToImageView(mUserImage, data.getProfileImageURL(), c.getResources().getDrawable(R.drawable.ic_action_reviewprofileblue));
    }

}
