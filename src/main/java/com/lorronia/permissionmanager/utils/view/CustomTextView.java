/*
 * A text view whose font and optional strike-through come from XML attributes. The constructors
 * that receive attributes read the CustomTextView styleable, release it and resolve a font name
 * through FontResolver. Outside the layout editor they then apply that font from assets, plus the
 * strike flag if it is set. Padding, radius and stroke are read with a 1-pixel default, and the
 * helper methods let code strike through or underline the text later.
 */
package com.lorronia.permissionmanager.utils.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.lorronia.permissionmanager.R;

import java.util.HashMap;
import java.util.Map;

public class CustomTextView extends AppCompatTextView {
    /**
     * A static map shared by all instances, created on the first two-argument construction.
     */
    private static Map<String, Typeface> fontCache;
    private Context context;
    private String fontName;
    private int fontStyle;
    private boolean strikeThroughEnabled;

    private int strokeWidth = 1;
    private int padding = 1;
    private int cornerRadius = 1;

    public CustomTextView(Context context) {
        // No attributes are read, so the view keeps the default typeface and has no
        // strike-through.
        super(context);
        this.context = context;
    }

    public CustomTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        if (fontCache == null)
            fontCache = new HashMap<>();
        applyAttributes(context, attrs);
    }

    public CustomTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        applyAttributes(context, attrs);
    }

    private void applyAttributes(final Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CustomTextView);
        fontStyle = typedArray.getInt(R.styleable.CustomTextView_ctv_a_fontStyle, 0);

        padding = typedArray.getDimensionPixelSize(R.styleable.CustomTextView_ctv_d_padding, padding);
        cornerRadius = typedArray.getDimensionPixelSize(R.styleable.CustomTextView_ctv_b_radius, cornerRadius);
        strokeWidth = typedArray.getDimensionPixelSize(R.styleable.CustomTextView_ctv_c_stroke, strokeWidth);
        strikeThroughEnabled = typedArray.getBoolean(R.styleable.CustomTextView_ctv_e_strike, false);
        // The typed array is released once all values are copied into fields, before any font
        // work.
        typedArray.recycle();

        fontName = FontResolver.resolveFontName(fontStyle, isInEditMode());
        // The font and the strike-through are skipped in the layout preview.
        if (!isInEditMode()) {
            setTextFont(fontName);
            if (strikeThroughEnabled) {
                strikeThrough();
            }
        }
    }

    public void strikeThrough() {
        // The OR keeps the paint flags already set, so repeat calls change nothing.
        setPaintFlags(getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
    }

    public void setEntireTextUnderlined(String text){
        SpannableString spanString = new SpannableString(text);
        // The underline spans the whole string, and this text replaces what was shown.
        spanString.setSpan(new UnderlineSpan(),0,text.length(),0);
        setText(spanString);

    }

    public void setTextFont(String fontName) {
        // Loads the file under fonts/ from assets each time, and createFromAsset throws if that
        // file is absent.
        setTypeface(Typeface.createFromAsset(context.getResources().getAssets(), "fonts/" + fontName));
    }
}
