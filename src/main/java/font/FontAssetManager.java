/*
 * Resolves a Typeface for a font family and style name by loading the unstyled family from the
 * app's assets and then deriving the styled variant. getTypeface first checks a cache keyed by
 * family and style. On a miss it calls loadFromAssets, which keeps a second cache keyed by family
 * alone, and then applyStyle. Both caches live as long as the manager, so each family's asset file
 * is read at most once.
 */
package font;

import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.Nullable;

import j.i_2;

import java.util.HashMap;
import java.util.Map;

import q.d;

public class FontAssetManager {
    private final AssetManager assetManager;
    /**
     * Reused as the lookup key on every getTypeface call and refilled each time; it is never put
     * into typefaceByKey.
     */
    private final i_2<String> tempKey = new i_2<>();
    private final Map<i_2<String>, Typeface> typefaceByKey = new HashMap<>();
    private final Map<String, Typeface> typefaceByName = new HashMap<>();

    private String extension = ".ttf";
    /**
     * Without a View callback, assetManager stays null. getTypeface then returns null on every
     * call, because its cache is filled only after an asset load.
     */
    public FontAssetManager(Drawable.Callback callback, @Nullable e.a_2 delegate) {
        if (!(callback instanceof View)) {
            d.c("LottieDrawable must be inside of a view for images to work.");
            assetManager = null;
            return;
        }

        assetManager = ((View) callback).getContext().getAssets();
    }

    public void setDelegate(@Nullable e.a_2 delegate) {
    }

    private Typeface loadFromAssets(String fontFamily) {
        Typeface typeface = typefaceByName.get(fontFamily);
        if(typeface != null) {
            return typeface;
        }

        // Example: family "Roboto" reads the asset "fonts/Roboto.ttf".
        String path = "fonts/" + fontFamily + this.extension;
        typeface = Typeface.createFromAsset(assetManager, path);

        this.typefaceByName.put(fontFamily, typeface);
        return typeface;
    }

    /**
     * Matches case-sensitive substrings: "Bold Italic" gives BOLD_ITALIC, "SemiBold" gives BOLD,
     * and "bold" stays NORMAL. Typeface.create runs only when the loaded typeface does not already
     * have that style.
     */
    private Typeface applyStyle(Typeface typeface, String style) {
        boolean isItalic = style.contains("Italic");
        boolean isBold = style.contains("Bold");
        int typefaceStyle = Typeface.NORMAL;

        if (isItalic && isBold) {
            typefaceStyle = Typeface.BOLD_ITALIC;
        } else if (isItalic) {
            typefaceStyle = Typeface.ITALIC;
        } else if (isBold) {
            typefaceStyle = Typeface.BOLD;
        }

        if (typeface.getStyle() == typefaceStyle) {
            return typeface;
        }

        return Typeface.create(typeface, typefaceStyle);
    }

    public Typeface getTypeface(String fontFamily, String style) {
        tempKey.b(fontFamily, style);
        Typeface typeface = this.typefaceByKey.get(tempKey);

        // Without a View callback there is no asset manager, so no typeface: null.
        if (typeface != null || assetManager == null) return typeface;

        Typeface typefaceNoStyle = loadFromAssets(fontFamily);
        typeface = applyStyle(typefaceNoStyle, style);
        // Stored under a pair of its own, since tempKey is refilled on the next lookup.
        i_2<String> key = new i_2<>();
        key.b(fontFamily, style);
        typefaceByKey.put(key, typeface);

        return typeface;
    }

}
