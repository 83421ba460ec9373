/*
 * An edit text that sets its font from the fontStyle attribute. The constructors that receive
 * attributes read the CustomEditText styleable, resolve a font name through FontResolver and,
 * outside the layout editor, load that font from assets. Stroke, padding and radius are also read,
 * each defaulting to 1 pixel.
 */
package com.lorronia.permissionmanager.utils.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

import com.lorronia.permissionmanager.R;

public class CustomEditText extends AppCompatEditText {
    /**
     * Held so that setTextFont can look up assets after construction.
     */
    private Context context;
    private String fontName;
    private int fontStyle;

    private int strokeWidth = 1;
    private int padding = 1;
    private int cornerRadius = 1;

    public CustomEditText(Context context) {
        // No attributes are read here, so the default typeface stays.
        super(context);
        this.context = context;
    }

    public CustomEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        applyAttributes(context, attrs);
    }

    public CustomEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        applyAttributes(context, attrs);

    }

    private void applyAttributes(final Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CustomEditText);
        fontStyle = typedArray.getInt(R.styleable.CustomEditText_ctv_a_fontStyle, 0);

        // Passing the current field as the default keeps 1 pixel when the attribute is absent.
        strokeWidth = typedArray.getDimensionPixelSize(R.styleable.CustomEditText_ctv_c_stroke, strokeWidth);
        padding = typedArray.getDimensionPixelSize(R.styleable.CustomEditText_ctv_d_padding, padding);
        cornerRadius = typedArray.getDimensionPixelSize(R.styleable.CustomEditText_ctv_b_radius, cornerRadius);

        fontName = FontResolver.resolveFontName(fontStyle, isInEditMode());
        // The layout preview skips loading fonts from assets.
        if (!isInEditMode()) {
            setTextFont(fontName);
            typedArray.recycle();
        }
    }

    public void setTextFont(String fontName) {
        // Creates a new Typeface from the file under fonts/ on every call, and throws if the name
        // matches no asset.
        setTypeface(Typeface.createFromAsset(context.getResources().getAssets(), "fonts/" + fontName));
    }
}
