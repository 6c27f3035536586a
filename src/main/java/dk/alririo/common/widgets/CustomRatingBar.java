/*
 * Rating bar built from the two images of the custom_rating_bar layout: an empty-rating image and
 * a CropImageView of the filled drawable. The filled image shows the fraction rating divided by
 * maxValue. Attributes supply the maximum, start rating, indicator flag, drawables and tint, and
 * bundled drawables serve as defaults. Touches map the x position to a whole-step rating unless
 * the bar is an indicator. Every setRating call notifies the listener, with a flag telling whether
 * the user caused it.
 */
package dk.alririo.common.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import dk.alririo.tripadvisor.R;

public class CustomRatingBar extends FrameLayout implements View.OnTouchListener {

    private CropImageView cropImageView;
    private float maxValue = 3;
    private float rating = 0;
    private boolean isIndicator;
    private Drawable emptyRatingDrawable;
    private Drawable filledRatingDrawable;
    private int tint = 0;

    private OnRatingBarChangeListener mListener;

    public CustomRatingBar(Context context) {
        super(context);
        initConfig(context);
    }

    public CustomRatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Load attributes
        final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CustomRatingBar, 0, 0);
        maxValue = a.getFloat(R.styleable.CustomRatingBar_maxValue, 3);
        rating = a.getFloat(R.styleable.CustomRatingBar_rating, 0);
        isIndicator = a.getBoolean(R.styleable.CustomRatingBar_isIndicator, false);
        emptyRatingDrawable = a.getDrawable(R.styleable.CustomRatingBar_emptyRatingDrawable);
        filledRatingDrawable = a.getDrawable(R.styleable.CustomRatingBar_filledRatingDrawable);
        tint = a.getColor(R.styleable.CustomRatingBar_tint, 0);
        a.recycle();
        initConfig(context);
    }

    public CustomRatingBar(Context context, AttributeSet attrs, int defStyle) {
        // Delegates to the two-argument constructor, so defStyle is not used.
        this(context, attrs);
    }

    private void initConfig(Context context) {
        // Defaults fill in any drawable the attributes did not give, and both of them for the
        // one-argument constructor; init needs both to be set.
        if(emptyRatingDrawable == null)
            emptyRatingDrawable = getResources().getDrawable(R.drawable.valueemptydreview);
        if(filledRatingDrawable == null)
            filledRatingDrawable = getResources().getDrawable(R.drawable.valuemarkedreview);
        init();
    }

    private void init() {
        // Inflating with this as root attaches the layout's views to this bar, so the lookups
        // below find its two images.
        View v = inflate(getContext(), R.layout.custom_rating_bar, this);
        ImageView emptyImageView = (ImageView) v.findViewById(R.id.imageView1);
        cropImageView = (CropImageView) v.findViewById(R.id.imageView2);
        // With a tint, the empty drawable becomes the background and is filtered both as a
        // drawable and through the ImageView, and the cropped layer gets the same tint.
        if(tint != 0){
            // Mutate so the color filter does not affect other users of the same drawable
            emptyRatingDrawable.mutate();
            emptyRatingDrawable.setColorFilter(new PorterDuffColorFilter(tint, PorterDuff.Mode.SRC_IN));
            emptyImageView.setBackground(emptyRatingDrawable);
            emptyImageView.setColorFilter(tint, PorterDuff.Mode.SRC_IN);
            cropImageView.setTint(tint);
        } else {
            emptyImageView.setImageDrawable(emptyRatingDrawable);
        }
        cropImageView.setImageDrawable(filledRatingDrawable);
        this.setOnTouchListener(this);

        // Pushes the start rating into the crop; no listener can be set yet, so no callback fires
        // here.
        setRating(rating);
    }

    /**
     * Set the max value of the rating bar
     */
    public void setMaxValue(float value) {
        // The crop is not recomputed here; the new maximum takes effect at the next setRating.
        maxValue = value;
    }

    /**
     * Set rating and assume that it wasn't from user interaction
     */
    public void setRating(float value) {
        setRating(value, false);
    }

    /**
     * Set rating
     */
    public void setRating(float value, boolean fromUser) {
        this.rating = value;
        // Example: rating 2 with maxValue 3 gives 0.667, so two thirds of the filled image shows.
        cropImageView.setCropPercentage(value / maxValue);
        if(mListener != null)
            mListener.onRatingChanged(this, rating, fromUser);
    }

    /**
     * Get rating
     * @return rating
     */
    public double getRating(){
        return rating;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        if(isIndicator) {
            return false;
        }
        // Set value
        float left = getWidth();
        // Example: width 300 and a touch at x 130 give 0.433; times maxValue 3 this is 1.3,
        // rounded up to 2. Down, move and up events all reach this point, so a drag updates the
        // rating and the listener each time. Nothing clamps the result, so a touch beyond an edge
        // gives a value outside 0..maxValue.
        float relativeX = motionEvent.getX() / left;
        float newRating = (float) Math.ceil(relativeX * maxValue);
        setRating(newRating, true);
        return true;
    }

    /**
     * Listener for changes to the ratingbar
     */
    public interface OnRatingBarChangeListener<D> {
        void onRatingChanged(CustomRatingBar ratingBar, float rating, boolean fromUser);
    }

    public void setOnRatingBarChangeListener(OnRatingBarChangeListener eventListener){
        this.mListener = eventListener;
    }

}
