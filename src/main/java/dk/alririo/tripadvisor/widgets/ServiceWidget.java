/*
 * A card view that shows one service: its name, address, star rating, a placeholder image chosen
 * by type and passed to the image loader, and an icon when a reservation exists. The layout is
 * inflated into this view and ButterKnife then binds the annotated fields, so setService needs
 * construction to have finished. The measured shape is always square.
 */
package dk.alririo.tripadvisor.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import dk.alririo.common.widgets.CustomRatingBar;
import dk.alririo.tripadvisor.R;
import dk.alririo.tripadvisor.models.CarRentalModel;
import dk.alririo.tripadvisor.models.DiningModel;
import dk.alririo.tripadvisor.models.HotelModel;
import dk.alririo.tripadvisor.models.ServiceModel;
import dk.alririo.tripadvisor.utils.ImageLoadUtils;

public class ServiceWidget extends LinearLayout
{
    @BindView(R.id.icon)
    ImageView icon;

    @BindView(R.id.text1)
    TextView textView1;

    @BindView(R.id.text2)
    TextView textView2;

    @BindView(R.id.ratingBar1) CustomRatingBar ratingBar1;
    @BindView(R.id.ratingBar2) RatingBar ratingBar2;

    @BindView(R.id.imageView)
    ImageView imageView;

    public ServiceWidget(Context context)
    {
        super(context);
        initConfig(context);
    }

    public ServiceWidget(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initConfig(context);
    }

    public ServiceWidget(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        initConfig(context);
    }

    private void initConfig(Context context)
    {
        setOrientation(LinearLayout.VERTICAL);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.service_widget_layout, this, true);
        // Binding must come after inflation, because the ids are looked up among the children just
        // added.
        ButterKnife.bind(this);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        // Passing the width spec as the height makes the view square, so an exact 300px width
        // yields 300x300.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }

    public void setService(ServiceModel serviceModel)
    {
        // A null model leaves every child as it was.
        if(serviceModel != null)
        {
            textView1.setText(serviceModel.getName());
            textView2.setText(serviceModel.getAddress());
            // Hotels show their official rating, and every other service shows its general rating.
            if (serviceModel instanceof HotelModel)
            {
                ratingBar2.setRating(((HotelModel) serviceModel).getOfficialRating());
            }
            else
            {
                ratingBar2.setRating(serviceModel.getRating());
            }

            // -1 stays as the placeholder for services that are none of the three known types, and
            // in that case the previous image is not replaced here.
            int defaultImage = -1;
            ratingBar1.setVisibility(GONE);
            if (serviceModel instanceof HotelModel)
            {
                defaultImage = R.drawable.nohotel;
                imageView.setImageResource(defaultImage);
            }
            else if (serviceModel instanceof DiningModel)
            {
                defaultImage = R.drawable.norestaurant;
                imageView.setImageResource(defaultImage);
                // Only dining services show the first rating bar, filled with the value of
                // getPrice().
                ratingBar1.setVisibility(VISIBLE);
                ratingBar1.setRating(((DiningModel) serviceModel).getPrice());
            }
            else if (serviceModel instanceof CarRentalModel)
            {
                defaultImage = R.drawable.nocar;
                imageView.setImageResource(defaultImage);
            }

            // The type placeholder is set first and is also passed to the loader together with the
            // model's image URL.
            ImageLoadUtils.loadImageToImageView(imageView, serviceModel.getImageURL(), defaultImage);

            if (serviceModel.hasReservation())
            {
                icon.setImageResource(R.drawable.ic_action_hotelfeed);
            }
            else
            {
                // Resource 0 clears the icon, so a widget that showed a reservation earlier no
                // longer does.
                icon.setImageResource(0);
            }
        }
    }
}
