package dk.alririo.common.widgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

/**
 * Image view that draws its image cropped to the largest circle that fits the view.
 */
public class CircularImageView extends AppCompatImageView {

    /**
     * Radius of the drawn circle and the x and y of its centre, in pixels; set on each draw.
     */
    protected int interiorRadius;
    protected int circleCenter;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CircularImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        circleCenter = Math.min(getWidth(), getHeight()) / 2;
        interiorRadius = circleCenter;
        Drawable drawable = getDrawable();
        if (drawable == null || circleCenter == 0) {
            return;
        }
        Bitmap bitmap = Bitmap.createBitmap(2 * circleCenter, 2 * circleCenter, Bitmap.Config.ARGB_8888);
        Rect bounds = new Rect(drawable.getBounds());
        drawable.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
        drawable.draw(new Canvas(bitmap));
        drawable.setBounds(bounds);
        paint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        canvas.drawCircle(circleCenter, circleCenter, interiorRadius, paint);
    }
}
