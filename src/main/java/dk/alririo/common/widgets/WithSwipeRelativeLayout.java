/*
 * A RelativeLayout that detects a leftward horizontal drag and reports it through a callback. When
 * capture is enabled, intercepted events go to a GestureDetector, and a mostly horizontal scroll
 * makes the intercept return true, taking the gesture from the children. Later events reach
 * onTouchEvent, where the same scroll check also tests distance and velocity before calling
 * onSwipeLeft. isFromIntercept tells onScroll which of the two paths it is running in.
 */
package dk.alririo.common.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.widget.RelativeLayout;

public class WithSwipeRelativeLayout extends RelativeLayout implements
		GestureDetector.OnGestureListener {
	private final GestureDetector detector;
	/**
	 * Both thresholds are in pixels; MIN_X_VELOCITY is in pixels per second.
	 */
	private final int MIN_SWIPE_DISTANCE = 250;
	private final int MIN_X_VELOCITY = 250;
	private SwipeGestureListener callback;
	private boolean captureHorizontalSwipe;
	/**
	 * Set for each intercepted event and cleared by onScroll, so only a scroll seen through
	 * onTouchEvent can fire the callback.
	 */
	private boolean isFromIntercept = false;

	public WithSwipeRelativeLayout(Context context) {
		super(context);
		this.captureHorizontalSwipe = false;
		detector = new GestureDetector(getContext(), this);
	}

	public WithSwipeRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.captureHorizontalSwipe = false;
		detector = new GestureDetector(getContext(), this);
	}

	public WithSwipeRelativeLayout(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		this.captureHorizontalSwipe = false;
		detector = new GestureDetector(getContext(), this);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		boolean res = false;
		if (captureHorizontalSwipe) {
			isFromIntercept = true;
			res = detector.onTouchEvent(ev);
		} else {
			res = super.onInterceptTouchEvent(ev);
		}
		return res;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return detector.onTouchEvent(event);
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		return false;
	}

	@Override
	public boolean onDown(MotionEvent arg0) {
		return false;
	}

	@Override
	public void onLongPress(MotionEvent arg0) {
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		boolean result = false;
		// e1 is the gesture's down event and e2 the current one, so a positive xDifference means
		// the finger moved left. Example: down at x 600, now at 300, with a y change of 40:
		// horizontal wins, and 300 exceeds 250.
		float xDifference = e1.getX() - e2.getX();
		float yDifference = e1.getY() - e2.getY();
		if (Math.abs(xDifference) > Math.abs(yDifference)) {
			Log.v("OnInterceptTouch", String.valueOf(xDifference));
			result = true;
			// Returning true on the intercept path is what makes onInterceptTouchEvent take the
			// gesture.
			if (isFromIntercept) {
				isFromIntercept = false;
			} else {
				isFromIntercept = false;
				VelocityTracker velTracker = VelocityTracker.obtain();
				velTracker.addMovement(e1);
				velTracker.addMovement(e2);
				// A units value of 1000 gives pixels per second, computed from just these two
				// events.
				velTracker.computeCurrentVelocity(1000);
				if (xDifference > 0 && Math.abs(xDifference) > MIN_SWIPE_DISTANCE
						&& Math.abs(velTracker.getXVelocity()) > MIN_X_VELOCITY) {
					if (callback != null)
						callback.onSwipeLeft();
				}
				velTracker.recycle();
			}
		}
		return result;
	}

	@Override
	public void onShowPress(MotionEvent arg0) {
	}

	@Override
	public boolean onSingleTapUp(MotionEvent arg0) {
		return false;
	}

	public void setCaptureHorizontalSwipe(boolean captureHorizontalSwipe) {
		this.captureHorizontalSwipe = captureHorizontalSwipe;
	}

	public void setCallback(SwipeGestureListener callback) {
		this.callback = callback;
	}

	public boolean captureHorizontalSwipe() {
		return captureHorizontalSwipe;
	}

	public interface SwipeGestureListener {
		/**
		 * Triggered when the user swipe left.
		 */
		public void onSwipeLeft();

		/**
		 * Triggered when the user swipe Right.
		 */
		public void onSwipeRight();

	}
}
