/*
 * AdapterViewFlipper that takes every touch away from its children and turns a horizontal
 * down-to-up movement into a page change. It compares the down position, kept in lastX, with the
 * up position.
 */
package dk.alririo.common.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.AdapterViewFlipper;

public class CustomFlipper extends AdapterViewFlipper {

    private float lastX;

    public CustomFlipper(Context context) {
        super(context);
    }

    public CustomFlipper(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning true for every event means child views never receive touches; all of them go
        // to onTouchEvent.
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                lastX = event.getX();
                return true;
            }
            case MotionEvent.ACTION_UP: {
                float currentX = event.getX();

                // A finger moving right calls showNext unless child 0 is shown; moving left calls
                // showPrevious unless child 1 is shown. Equal positions change nothing but still
                // report the event as handled.
                if (lastX < currentX) {
                    if (getDisplayedChild() == 0)
                        return false;
                    showNext();
                }

                if (lastX > currentX) {
                    if (getDisplayedChild() == 1)
                        return false;
                    showPrevious();
                }
                return true;
            }
        }
        return false;
    }
}
