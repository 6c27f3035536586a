/*
 * Returning false from both touch methods means the pager neither intercepts nor handles touches,
 * so child views still receive them while the pages never move under a finger.
 */
package dk.alririo.common.widgets;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * ViewPager whose pages change only through setCurrentItem; swipe gestures are ignored.
 */
public class ViewPagerWithoutSwipe extends ViewPager {

    public ViewPagerWithoutSwipe(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return false;
    }
}
