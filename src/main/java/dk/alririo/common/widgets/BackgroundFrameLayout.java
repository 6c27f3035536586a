/*
 * FrameLayout subclass that adds no drawing or layout behavior of its own. Each of its three
 * constructors passes its arguments to the matching FrameLayout constructor and then calls init,
 * whose body is empty.
 */
package dk.alririo.common.widgets;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class BackgroundFrameLayout extends FrameLayout {


    public BackgroundFrameLayout(Context context) {
        super(context);
        init();
    }

    public BackgroundFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BackgroundFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void init() {
    }

}
