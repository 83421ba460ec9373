/*
 * A button that takes its font and an optional strike-through from XML attributes. The
 * constructors that receive attributes read the styleable and ask FontResolver for a font name.
 * Outside the layout editor they then load that font from the app's assets and apply the strike
 * flag. Padding, radius and stroke are read into fields and default to 1 pixel when the attribute
 * is absent.
 */
package com.lorronia.permissionmanager.utils.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

import com.lorronia.permissionmanager.R;

public class CustomButton extends AppCompatButton {
    /**
     * Kept so that setTextFont can reach the asset manager after construction.
     */
    private Context context;
    private String fontName;
    private int fontStyle;

    private int strokeWidth = 1;
    private int padding = 1;
    private int cornerRadius = 1;
    private boolean strikeThroughEnabled;

    public CustomButton(Context context) {
        // This constructor reads no attributes, so the font stays the platform default until
        // setTextFont is called.
        super(context);
        this.context = context;
    }

    public CustomButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        applyAttributes(context, attrs);
    }

    public CustomButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        applyAttributes(context, attrs);

    }

    private void applyAttributes(final Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CustomButton);
        // The style defaults to 0 when the attribute is absent. FontResolver maps it, together
        // with the edit-mode flag, to a font file name.
        fontStyle = typedArray.getInt(R.styleable.CustomButton_cbt_d_fontStyle, 0);

        padding = typedArray.getDimensionPixelSize(R.styleable.CustomButton_cbt_c_padding, padding);
        cornerRadius = typedArray.getDimensionPixelSize(R.styleable.CustomButton_cbt_a_radius, cornerRadius);
        strokeWidth = typedArray.getDimensionPixelSize(R.styleable.CustomButton_cbt_b_stroke, strokeWidth);
        strikeThroughEnabled = typedArray.getBoolean(R.styleable.CustomButton_cbt_e_strike, false);

        fontName = FontResolver.resolveFontName(fontStyle, isInEditMode());
        // isInEditMode is true in the layout preview, and there the asset font and the strike flag
        // are not applied.
        if (!isInEditMode()) {
            setTextFont(fontName);
            if (strikeThroughEnabled) {
                strikeThrough();
            }
            typedArray.recycle();
        }
    }

    public void strikeThrough() {
        // The OR keeps the paint flags already set, so calling this again changes nothing.
        setPaintFlags(getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
    }

    public void setEntireTextUnderlined(String text){
        SpannableString spanString = new SpannableString(text);
        // The span runs from index 0 to the text length with no flags, so the whole string is
        // underlined and replaces any current text.
        spanString.setSpan(new UnderlineSpan(),0,text.length(),0);
        setText(spanString);

    }

    public void setTextFont(String fontName) {
        // Loads the file under fonts/ from assets on every call, and createFromAsset throws if
        // that file is missing.
        setTypeface(Typeface.createFromAsset(context.getResources().getAssets(), "fonts/" + fontName));
    }
}
