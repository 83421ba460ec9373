/*
 * Paint subclass whose constructors can install a PorterDuffXfermode for a given mode, and whose
 * setAlpha passes the requested alpha through g_2.c. Below Android R the result is written into
 * the color's top byte instead of going to Paint.setAlpha.
 */
package app.paint;

import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.Build;
import android.os.LocaleList;

import androidx.annotation.NonNull;

import q.g_2;

public class CompatPaint extends Paint {

    public CompatPaint() {
        super();
    }

    public CompatPaint(int flags) {
        super(flags);
    }

    public CompatPaint(int flags, PorterDuff.Mode mode) {
        super(flags);
        setXfermode(new PorterDuffXfermode(mode));
    }

    public CompatPaint(PorterDuff.Mode mode) {
        setXfermode(new PorterDuffXfermode(mode));
    }

    @Override
    public void setAlpha(int alpha) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            int color = this.getColor();
            // If g_2.c yields 0x40, a color of 0x80FF0000 becomes 0x40FF0000 and keeps its RGB
            // bytes.
            color &= 0x00FFFFFF;         // Truncate current alpha
            color |= (g_2.c(alpha, 0, 255) << 24);  // Set alpha param
            setColor(color);
        } else {
            super.setAlpha(g_2.c(alpha, 0, 255));
        }
    }

    @Override
    public void setTextLocales(@NonNull LocaleList locales) {
        // Intentionally a no-op
    }
}
