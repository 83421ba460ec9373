/*
 * Maps each weight to the matching typeface of a given font family.
 */
package app.typography;

import android.graphics.Typeface;

import androidx.annotation.NonNull;

public enum FontWeight {
    REGULAR, MEDIUM, BOLD, LIGHT;

    public Typeface getTypeface(@NonNull FontFamily fontFamily) {
        switch (this) {
            case BOLD:
                return fontFamily.getBold();
            case MEDIUM:
                return fontFamily.getMedium();
            case LIGHT:
                return fontFamily.getLight();
            default:
                // Only REGULAR reaches default now; a constant added without its own case would
                // also get the regular typeface.
                return fontFamily.getRegular();
        }
    }
}
