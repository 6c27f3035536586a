/*
 * Builds a compound button from a text label above an icon, inflated from a layout into this
 * vertical LinearLayout. The text can come from XML attributes and is read before initConfig runs,
 * so the label shows it from the start. setText, setIcon and reset change the label and icon
 * afterwards. The height is always forced to a fixed share of the width.
 */
package dk.alririo.tripadvisor.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import dk.alririo.tripadvisor.R;

public class CustomImageButton extends LinearLayout
{
    private LayoutInflater inflater;
    private TextView textView1;
    private ImageView imageView;
    private String text;
    private Drawable icon;

    public CustomImageButton(Context context)
    {
        super(context);
        initConfig(context);
    }

    public CustomImageButton(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CustomImageButton, 0, 0);
        // The CustomImageButton styleable indices pick the text and the drawable.
        text = a.getString(R.styleable.CustomImageButton_imageButtonText);
        icon = a.getDrawable(R.styleable.CustomImageButton_imageButtonIcon);
        a.recycle();
        initConfig(context);
    }

    public CustomImageButton(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CustomImageButton, 0, 0);
        text = a.getString(R.styleable.CustomImageButton_imageButtonText);
        icon = a.getDrawable(R.styleable.CustomImageButton_imageButtonIcon);
        a.recycle();
        initConfig(context);
    }

    private void initConfig(Context context)
    {
        setOrientation(LinearLayout.VERTICAL);
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.custom_button, this, true);
        // The label and icon are found by the platform ids text1 and icon. The custom_button
        // layout must contain both, or setText below fails.
        textView1 = (TextView) findViewById(android.R.id.text1);
        imageView = (ImageView) findViewById(android.R.id.icon);
        textView1.setText(text);
        if (icon != null)
            imageView.setImageDrawable(icon);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        // The height is made exactly 90% of the offered width, so a 200px width gives a 180px
        // height. The width spec is passed on unchanged.
        int newWidth = (int) (widthSize * 0.9);
        super.onMeasure(widthMeasureSpec,
                MeasureSpec.makeMeasureSpec(newWidth, MeasureSpec.EXACTLY));
    }

    public void setText(String text)
    {
        this.text = text;
        textView1.setText(text);
    }

    public void setIcon(int iconResourceID)
    {
        imageView.setImageResource(iconResourceID);
    }

    public void reset()
    {
        // Resource 0 clears the icon, and the label goes back to a fixed placeholder text.
        imageView.setImageResource(0);
        textView1.setText("No trigger");
    }
}
