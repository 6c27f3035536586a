/*
 * Text view that applies a CustomFontUtil typeface chosen by the textFont attribute. It uses
 * REGULAR when the attribute is absent or the one-argument constructor is used. Each constructor
 * reads the attribute first and calls init last, so the typeface is set once per construction.
 */
package dk.alririo.common.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import dk.alririo.common.utils.CustomFontUtil;
import dk.alririo.tripadvisor.R;

public class CusFontTextView extends AppCompatTextView {

    private CustomFontUtil.Font customFont = CustomFontUtil.Font.REGULAR;

    public CusFontTextView(final Context context) {
        super(context);
        init();
    }

    public CusFontTextView(final Context context, final AttributeSet attrs) {

        super(context, attrs);
        // Load attributes
        final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CusFontTextView, 0, 0);
        customFont = CustomFontUtil.Font.get(a.getInt(R.styleable.CusFontTextView_textFont, CustomFontUtil.Font.REGULAR.getValue()));
        a.recycle();
        init();
    }

    public CusFontTextView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);

        // Load attributes
        final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CusFontTextView, 0, 0);
        customFont = CustomFontUtil.Font.get(a.getInt(R.styleable.CusFontTextView_textFont, CustomFontUtil.Font.REGULAR.getValue()));
        a.recycle();
        init();
    }

    private void init() {
        setCustomFont(customFont);
    }


    /**
     * Private, so the font is fixed once construction ends; it stores the font and asks
     * CustomFontUtil for the matching typeface.
     */
    private void setCustomFont(CustomFontUtil.Font customFont) {

        this.customFont = customFont;
        setTypeface(CustomFontUtil.getTypeface(getContext(), customFont));
    }


}
