/*
 * Image view that paints only part of its drawable; the rating bar in this package uses it as its
 * filled layer. onDraw never calls the ImageView drawing. Instead it turns the drawable into a
 * bitmap and scales and center-crops it to the canvas size inside a BitmapShader. It then fills a
 * rectangle with that shader, sized to hPercentage of the canvas along one axis. The shader is
 * cached until the canvas size changes, and the tint filter is attached to the paint when the
 * shader is rebuilt.
 */
package dk.alririo.common.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.ThumbnailUtils;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.widget.ImageView;

import dk.alririo.tripadvisor.R;

public class CropImageView extends AppCompatImageView {
    private Paint paint;
    private PorterDuffColorFilter colorFilter;
    private BitmapShader shader;
    private Bitmap image;
    /**
     * Names the side that is cut away; the default RIGHT keeps the left part of the image.
     */
    private CropFrom cropFrom = CropFrom.RIGHT;
    /**
     * Fraction of the canvas width (RIGHT, LEFT) or height (TOP, BOTTOM) that is painted; 1.0
     * paints the whole view.
     */
    private double hPercentage = 1.0;

    private int tint = 0;

    public static enum CropFrom {
        LEFT,   RIGHT,  BOTTOM, TOP
    }

    public CropImageView(Context context) {
        super(context);
        init();
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Load attributes
        final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CropImageView, 0, 0);
        hPercentage = a.getFloat(R.styleable.CropImageView_hPercent, 1.0f);
        a.recycle();
        init();
    }

    public CropImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Load attributes
        final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CropImageView, 0, 0);
        hPercentage = a.getFloat(R.styleable.CropImageView_hPercent, 1.0f);
        a.recycle();
        init();
    }

    private void init() {
        setScaleType(ImageView.ScaleType.MATRIX);
        paint = new Paint();
        paint.setAntiAlias(true);
    }

    /**
     * A nonzero tint builds a SRC_IN filter, which turns every drawn pixel into the tint color and
     * keeps the pixel's alpha; zero drops the filter. The paint receives the filter only when
     * onDraw next rebuilds the shader, and no redraw is requested here.
     */
    public void setTint(int tint){
        this.tint = tint;
        if(tint != 0){
          colorFilter =  new PorterDuffColorFilter(tint, PorterDuff.Mode.SRC_IN);
        } else {
            colorFilter = null;
        }
    }

    /**
     * Canvas size the current shader was built for; any other size forces a rebuild.
     */
    int previousWidth = 0;
    int previousHeight = 0;

    @Override
    public void onDraw(Canvas canvas) {
        if (canvas.getWidth() == 0 || canvas.getHeight() == 0)
            return;

        // The drawable is converted on every draw, but it reaches the screen only through the
        // shader, which is rebuilt under the conditions below.
        image = drawableToBitmap(getDrawable());
        if (image != null) {
            if (shader == null || canvas.getWidth() != previousWidth || canvas.getHeight() != previousHeight) {
                // extractThumbnail scales the bitmap to cover the canvas and crops the excess
                // around the center, so shader pixels line up with canvas pixels.
                shader = new BitmapShader(ThumbnailUtils.extractThumbnail(image, canvas.getWidth(), canvas.getHeight()),
                        Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
                previousWidth = canvas.getWidth();
                previousHeight = canvas.getHeight();
                if(colorFilter != null){
                    paint.setColorFilter(colorFilter);
                }
                paint.setShader(shader);
            }
            // Example with a 200x40 canvas and hPercentage 0.25: RIGHT fills x 0..50, LEFT fills x
            // 150..200, TOP fills y 30..40, BOTTOM fills y 0..10.
            switch (cropFrom) {
                case RIGHT:
                default:
                    canvas.drawRect(0, 0, (float)(canvas.getWidth() * hPercentage), canvas.getHeight(), paint);
                    break;
                case LEFT:
                    canvas.drawRect((float)canvas.getWidth() - (float)(canvas.getWidth() * hPercentage), 0,
                            canvas.getWidth(), canvas.getHeight(), paint);
                    break;
                case TOP:
                    canvas.drawRect(0, (float)canvas.getHeight() - (float)(canvas.getHeight() * hPercentage),
                            canvas.getWidth(), canvas.getHeight(), paint);
                    break;
                case BOTTOM:
                    canvas.drawRect(0, 0, canvas.getWidth(),
                            (float)(canvas.getHeight() * hPercentage), paint);
                    break;
            }
        }
    }

    /**
     * Get bitmap from drawable
     */
    private Bitmap drawableToBitmap(Drawable drawable) {
        Bitmap bitmap = null;
        if (drawable != null) {
            if (drawable instanceof BitmapDrawable) {
                bitmap = ((BitmapDrawable) drawable).getBitmap();
            } else {
                int width = drawable.getIntrinsicWidth();
                int height = drawable.getIntrinsicHeight();
                // A negative intrinsic size, meaning none, falls back to 10 pixels; a zero size
                // returns null, and onDraw then paints nothing.
                if (width != 0 && height != 0) {
                    bitmap = Bitmap.createBitmap(width > 0 ? width : 10, height > 0 ? height : 10,
                            Bitmap.Config.ARGB_8888);
                    Canvas canvas = new Canvas(bitmap);
                    drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
                    // Note: this changes the color filter of the original drawable.
                    drawable.setColorFilter(colorFilter);
                    drawable.draw(canvas);
                }
            }
        }
        return bitmap;
    }

    /**
     * Set the cropping percentage
     */
    public void setCropPercentage(double value) {
        // The rating bar passes rating divided by maxValue; invalidate schedules onDraw so the new
        // rectangle appears.
        this.hPercentage = value;
        invalidate();
    }
}
