/*
 * Button whose typeface is chosen from CustomFontUtil's Font values. The attribute constructors
 * read the buttonFont integer attribute and map it through Font.get, and the one-argument
 * constructor keeps REGULAR. init then applies the typeface. setCustomFont replaces the font and
 * reapplies it at any time after construction.
 */
package dk.alririo.common.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.AppCompatButton;
import android.util.AttributeSet;

import dk.alririo.common.utils.CustomFontUtil;
import dk.alririo.tripadvisor.R;

public class CusFontButton extends AppCompatButton {

    private CustomFontUtil.Font customFont = CustomFontUtil.Font.REGULAR;

    public CusFontButton(Context context) {
        super(context);
        init();
    }

    public CusFontButton(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        // Load attributes
        final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CusFontButton, 0, 0);
        // getInt falls back to REGULAR's integer when the attribute is absent, and Font.get turns
        // the stored integer back into an enum value.
        customFont = CustomFontUtil.Font.get(a.getInt(R.styleable.CusFontButton_buttonFont, CustomFontUtil.Font.REGULAR.getValue()));
        a.recycle();
        init();
    }

    public CusFontButton(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);

        // Load attributes
        final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CusFontButton, 0, 0);
        customFont = CustomFontUtil.Font.get(a.getInt(R.styleable.CusFontButton_buttonFont, CustomFontUtil.Font.REGULAR.getValue()));
        a.recycle();
        init();
    }

    private void init() {
        setTypeface(CustomFontUtil.getTypeface(getContext(), customFont));
    }


    public void setCustomFont(CustomFontUtil.Font customFont) {

        this.customFont = customFont;
        init();
    }



}
