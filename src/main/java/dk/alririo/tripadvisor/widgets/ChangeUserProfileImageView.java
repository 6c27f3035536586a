/*
 * Draws the circular image from the superclass, then overlays a camera icon on top of it. The icon
 * is centred on a point worked out from the inherited interiorRadius and circleCenter fields.
 */
package dk.alririo.tripadvisor.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import dk.alririo.common.widgets.CircularImageView;
import dk.alririo.tripadvisor.R;

public class ChangeUserProfileImageView extends CircularImageView
{
    public ChangeUserProfileImageView(Context context)
    {
        this(context, null);
    }

    public ChangeUserProfileImageView(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public ChangeUserProfileImageView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs);
    }

    @Override
    public void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
        // x and y move circleCenter by interiorRadius times the cosine and sine of one angle
        // value, and that point becomes the icon's centre.
        int x = (int) (interiorRadius * Math.cos(Math.toRadians(315)) + circleCenter);
        int y = (int) (interiorRadius * Math.sin(Math.toRadians(315)) + circleCenter);
        // Draw camera icon.
        Drawable d = getResources().getDrawable(R.drawable.camera);
        float originalWidth = d.getIntrinsicWidth(), originalHeight = d.getIntrinsicHeight();
        // The scale fits the icon into 30% of the canvas on its tighter side. For example, a 48x48
        // icon on a 200x200 canvas gives min(60/48, 60/48) = 1.25.
        float scale = Math.min(0.3f * canvas.getWidth() / originalWidth,
                0.3f * canvas.getHeight() / originalHeight);
        // These are half-sizes, truncated before halving: 48 * 1.25 = 60, which gives 30, so the
        // bounds span x-30 to x+30.
        int newWidth = (int) (originalWidth * scale) / 2,
                newHeight = (int) (originalHeight * scale) / 2;
        d.setBounds(x - newWidth, y - newHeight, x + newWidth, y + newHeight);
        d.draw(canvas);
    }
}
