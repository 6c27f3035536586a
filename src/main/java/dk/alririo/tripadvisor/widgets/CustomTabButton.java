/*
 * A tab-style toggle button that paints itself. It draws a white rectangle outline when unchecked
 * and a filled white rectangle when checked, with the button text centred inside. The font is one
 * of eight bundled typefaces, chosen by an integer XML attribute that is read before init() so the
 * switch can see it. init() builds the two paints once, and onDraw reuses them and the
 * preallocated rectangles on every frame.
 */
package dk.alririo.tripadvisor.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.CompoundButton;

import dk.alririo.tripadvisor.R;

public class CustomTabButton extends CompoundButton
{
    /**
     * These values match the integers the font attribute can take. Any other value, like the
     * default Light, selects the Light face.
     */
    private static final int Bold = 0;
    private static final int BoldItalic = 1;
    private static final int DemiBold = 2;
    private static final int DemiBoldItalic = 3;
    private static final int Heavy = 4;
    private static final int HeavyItalic = 5;
    private static final int Italic = 6;
    private static final int Light = 7;

    private Paint paint;
    private Paint bgPaint;
    private int buttonColor;
    private boolean buttonColorSet;
    /**
     * Light is used when no attributes are given, as in the one-argument constructor.
     */
    private int customFont = Light;
    private final Rect areaRect = new Rect();
    private final RectF bounds = new RectF();

    public CustomTabButton(Context context)
    {
        super(context);
        init();
    }

    public CustomTabButton(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CustomToggleButton, 0, 0);
        customFont = a.getInt(R.styleable.CustomToggleButton_toggleFont, Light);
        a.recycle();
        init();
    }

    public CustomTabButton(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CustomToggleButton, 0, 0);
        customFont = a.getInt(R.styleable.CustomToggleButton_toggleFont, Light);
        a.recycle();
        init();
    }

    private void init()
    {
        paint = new Paint();
        paint.setAntiAlias(true);
        // The text size is copied once from the button, so later size changes do not reach this
        // paint.
        paint.setTextSize(getTextSize());
        paint.setStyle(Paint.Style.FILL);
        bgPaint = new Paint();
        bgPaint.setStrokeWidth(1.5f);
        bgPaint.setColor(Color.WHITE);
        Typeface tf;
        switch (customFont)
        {
            case Bold:
                // Fonts load from the app's assets under common/, and createFromAsset throws if
                // the file is missing.
                tf = Typeface.createFromAsset(getContext().getAssets(), "common/AcademySans-Bold.ttf");
                break;
            case BoldItalic:
                tf = Typeface.createFromAsset(getContext().getAssets(), "common/AcademySans-BoldItalic.ttf");
                break;
            case DemiBold:
                tf = Typeface.createFromAsset(getContext().getAssets(), "common/AcademySans-DemiBold.ttf");
                break;
            case DemiBoldItalic:
                tf = Typeface.createFromAsset(getContext().getAssets(), "common/AcademySans-DemiBoldItalic.ttf");
                break;
            case Heavy:
                tf = Typeface.createFromAsset(getContext().getAssets(), "common/AcademySans-Heavy.ttf");
                break;
            case HeavyItalic:
                tf = Typeface.createFromAsset(getContext().getAssets(), "common/AcademySans-HeavyItalic.ttf");
                break;
            case Italic:
                tf = Typeface.createFromAsset(getContext().getAssets(), "common/AcademySans-Italic.ttf");
                break;
            default:
                tf = Typeface.createFromAsset(getContext().getAssets(), "common/AcademySans-Light.ttf");
        }
        setTypeface(tf);
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        // The superclass is not called, so only the rectangle and text below are drawn.
        final int width = canvas.getWidth();
        final int height = canvas.getHeight();
        final String text = getText().toString();
        // Unless a button colour has been set, the text colour is chosen again on every draw from
        // the checked state: light gray over the filled background, white over the outline.
        if (isChecked())
        {
            bgPaint.setStyle(Paint.Style.FILL_AND_STROKE);
            paint.setColor(buttonColorSet ? buttonColor : Color.LTGRAY);
        }
        else
        {
            bgPaint.setStyle(Paint.Style.STROKE);
            paint.setColor(buttonColorSet ? buttonColor : Color.WHITE);
        }
        // The rectangle is inset by one pixel so the 1.5px stroke stays inside the canvas.
        canvas.drawRect(1, 1, width - 1, height - 1, bgPaint);
        areaRect.set(0, 0, width, height);
        bounds.set(areaRect);
        // bounds becomes the text box, with its width from measureText and its height from descent
        // minus ascent. Its left and top are then shifted to centre it: a 100px wide view with
        // 40px text gives left = (100 - 40) / 2 = 30.
        bounds.right = paint.measureText(text, 0, text.length());
        bounds.bottom = paint.descent() - paint.ascent();
        bounds.left += (areaRect.width() - bounds.right) / 2.0f;
        bounds.top += (areaRect.height() - bounds.bottom) / 2.0f;
        paint.setTypeface(getTypeface());
        // The baseline is top minus ascent because ascent is negative, which puts the text's top
        // edge at bounds.top.
        canvas.drawText(text, bounds.left, bounds.top - paint.ascent(), paint);
    }

    public void setButtonColor(int color)
    {
        buttonColor = color;
        buttonColorSet = true;
        paint.setColor(buttonColor);
        invalidate();
    }
}
