package app.styles;

import com.lorronia.permissionmanager.R;

/**
 * Attribute arrays of the progress ring and the recycler view.
 */
public final class StyleableAttrs {
    public static final int[] circularProgressBar = R.styleable.CircularProgressBar;
    public static final int[] customRecyclerView = R.styleable.CustomRecyclerView;

    private StyleableAttrs() {
    }
}
