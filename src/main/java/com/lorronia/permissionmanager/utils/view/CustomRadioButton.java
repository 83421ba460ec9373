/*
 * A radio button whose font is picked by the style index, which is 0 if the attribute is absent.
 * The constructors that receive attributes resolve a font name through FontResolver and load it
 * from assets unless the button is drawn in the layout editor.
 */
package com.lorronia.permissionmanager.utils.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatRadioButton;

import com.lorronia.permissionmanager.R;

import java.util.HashMap;
import java.util.Map;

/**
 * Radio button that only sets its font. It reads the CustomTextView styleable.
 */
public class CustomRadioButton extends AppCompatRadioButton {

    /**
     * Static, so a single map is shared by all instances; the two-argument constructor creates it
     * on first use.
     */
    private static Map<String, Typeface> fontCache;
    private Context context;
    private String fontName;
    private int fontStyle;

    public CustomRadioButton(Context context) {
        super(context);
        // Reads no attributes, so the platform typeface stays.
        this.context = context;
    }

    public CustomRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        if (fontCache == null)
            fontCache = new HashMap<>();
        applyAttributes(context, attrs);
    }

    public CustomRadioButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        applyAttributes(context, attrs);
    }

    private void applyAttributes(final Context context, AttributeSet attrs) {

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CustomTextView);
        fontStyle = typedArray.getInt(R.styleable.CustomTextView_ctv_a_fontStyle, 0);

        fontName = FontResolver.resolveFontName(fontStyle, isInEditMode());
        // Nothing is loaded from assets in the layout preview.
        if (!isInEditMode()) {
            setTextFont(fontName);
            typedArray.recycle();
        }
    }

    public void setTextFont(String fontName) {
        // Each call loads the font file under fonts/ again, and createFromAsset throws if that
        // asset is missing.
        setTypeface(Typeface.createFromAsset(context.getResources().getAssets(), "fonts/" + fontName));
    }
}
