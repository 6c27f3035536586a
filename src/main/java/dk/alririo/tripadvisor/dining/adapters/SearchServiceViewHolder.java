/*
 * Holds one search row's name, address and image views, binds them through ButterKnife and fills
 * them from a service model. The row view is registered with this holder as its click listener, so
 * taps anywhere on the row reach the holder.
 */
package dk.alririo.tripadvisor.dining.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import dk.alririo.common.listUtils.BaseViewHolder;
import dk.alririo.tripadvisor.R;
import dk.alririo.tripadvisor.models.ServiceModel;
import dk.alririo.tripadvisor.utils.ImageLoadUtils;

public class SearchServiceViewHolder extends BaseViewHolder<ServiceModel>
{
	@BindView(R.id.text1)
	TextView mText1;
	@BindView(R.id.text2)
	TextView mText2;
	@BindView(R.id.imageView)
	ImageView mImage;

	public ListItem mItem;
	public final View mView;

	public SearchServiceViewHolder(final View view)
	{
		super(view);
		ButterKnife.bind(this, view);
		mView = view;
		mView.setOnClickListener(this);
	}

	@Override
	public void bindView(final ServiceModel searchModel)
	{
		mText1.setText(searchModel.getName());
		mText2.setText(searchModel.getAddress());

		// The image comes from the model's image URL; the no-restaurant drawable and -1 are passed
		// as the loader's extra arguments.
		ImageLoadUtils.loadImageToImageView(mImage, searchModel.getImageURL(), -1, R.drawable.norestaurant);
	}

	@Override
	public String toString()
	{
		// Adds the row's displayed name to the default text, which helps identify a holder in
		// logs.
		return super.toString() + " '" + mText1.getText() + "'";
	}
}
