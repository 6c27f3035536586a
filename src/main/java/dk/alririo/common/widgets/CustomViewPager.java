/*
 * ViewPager that runs its own GestureDetector on each intercepted touch event to catch two
 * gestures. One is a mostly horizontal drag toward the right while the first page is shown,
 * reported through OnSwipeListener. The other is a single tap, reported through OnClickListener.
 * The scrolled flag links the detector callback to onInterceptTouchEvent within one event.
 * Whenever the detector claims an event, the parent is asked not to intercept further touches.
 */
package dk.alririo.common.widgets;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.VelocityTracker;

public class CustomViewPager extends ViewPager implements GestureDetector.OnGestureListener {

    private final GestureDetector detector;
    private OnSwipeListener swipeListener;
    private final int MIN_SWIPE_DISTANCE = 50;
    private final int MIN_X_VELOCITY = 250;
    private OnClickListener onClickListener;
    private boolean scrolled;


    public CustomViewPager(Context context) {
        super(context);
        detector = new GestureDetector(context, this);
    }

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        detector = new GestureDetector(context, this);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Cleared per event so that only a scroll seen during this event triggers the swipe
        // callback.
        scrolled = false;
        // The detector reports true only when onScroll or onSingleTapUp here returns true; a
        // claimed event is intercepted from the pages.
        if (detector.onTouchEvent(ev)) {
            if (swipeListener != null && scrolled) {
                swipeListener.onSwipeLeftOut();
            }
            getParent().requestDisallowInterceptTouchEvent(true);
            return true;
        }
        // Otherwise the parent may intercept again and ViewPager decides as usual.
        getParent().requestDisallowInterceptTouchEvent(false);
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        // Start minus current position: a finger moving from x 100 to x 180 gives x0 = -80, a drag
        // to the right.
        final float x0 = e1.getX() - e2.getX();
        final float y0 = e1.getY() - e2.getY();

        // Qualifies only on the first page, for a move more horizontal than vertical, in the
        // rightward direction.
        if (this.getCurrentItem() == 0 && Math.abs(x0) > Math.abs(y0) && x0 < 0) {
            Log.v("OnInterceptTouch", String.valueOf(x0));
            VelocityTracker velTracker = VelocityTracker.obtain();
            velTracker.addMovement(e1);
            velTracker.addMovement(e2);
            velTracker.computeCurrentVelocity(1000);
            if ((x0 < 0) && (Math.abs(x0) > MIN_SWIPE_DISTANCE) && (Math.abs(velTracker.getXVelocity()) > MIN_X_VELOCITY)) {
                velTracker.recycle();
            } else {
                velTracker.recycle();
            }
            scrolled = true;
            return true;
        }
        return false;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        // A tap is consumed only when a click listener is set.
        if (onClickListener != null) {
            onClickListener.onClick();
            return true;
        }
        return false;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    public interface OnSwipeListener {
        void onSwipeLeftOut();
    }

    public interface OnClickListener {
        void onClick();
    }

    public void setSwipeListener(OnSwipeListener swipeListener) {
        this.swipeListener = swipeListener;
    }

    public void setClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }
}
