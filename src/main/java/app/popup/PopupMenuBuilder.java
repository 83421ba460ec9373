/*
 * Holds popup menu settings for an anchor and supplies a click listener that creates and shows a
 * fresh PopupMenu on every tap. The listener anchors each menu to the tapped view with
 * bottomGravity. It notifies an optional MenuCallback before and after showing and keeps the
 * newest menu. Setters return the builder so calls can be chained before createClickListener.
 */
package app.popup;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.ColorInt;
import androidx.annotation.DimenRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.PopupMenu;

import resources.PopupDefaults;
import resources.PopupResources;

public class PopupMenuBuilder {
    @Nullable
    private MenuCallback menuListener;
    /**
     * Null until the first click; each later click replaces it with the newest menu.
     */
    @Nullable
    private PopupMenu popupMenu;
    private int topGravity = Gravity.TOP | Gravity.LEFT;
    @ColorInt
    private int backgroundColor = Color.WHITE;
    @IntRange(from = 0, to = 255)
    private int alpha = 255;
    /**
     * This is the gravity passed to each PopupMenu.
     */
    private int bottomGravity = Gravity.BOTTOM | Gravity.LEFT;
    @DrawableRes
    private int backgroundRes = PopupResources.BACKGROUND;
    @Nullable
    private View[] highlightViews = null;
    @Nullable
    private View[] overlayViews = null;
    private boolean shown = false;

    @NonNull
    private final Context context;
    @NonNull
    private final View anchorView;
    @Nullable
    private final ViewGroup container;
    @DimenRes
    private final int horizontalMarginRes;
    @DimenRes
    private final int verticalMarginRes;

    /**
     * Uses the default margin resources from PopupDefaults.
     */
    public PopupMenuBuilder(@NonNull Context context, @NonNull View anchorView, @Nullable ViewGroup container) {
        this(context, anchorView, container, PopupDefaults.HORIZONTAL_MARGIN, PopupDefaults.VERTICAL_MARGIN);
    }

    public PopupMenuBuilder(@NonNull Context context, @NonNull View anchorView, @Nullable ViewGroup container,
                            @DimenRes int horizontalMarginRes, @DimenRes int verticalMarginRes) {
        this.context = context;
        this.anchorView = anchorView;
        this.container = container;
        this.horizontalMarginRes = horizontalMarginRes;
        this.verticalMarginRes = verticalMarginRes;
    }

    /**
     * Fields are read when a click happens, not when the listener is created, so a callback set
     * afterwards still applies.
     */
    public View.OnClickListener createClickListener() {
        return clickView -> {
            // The menu uses the tapped view's context and the tapped view as anchor, not
            // anchorView, so one listener can serve several views.
            PopupMenu menu = new PopupMenu(clickView.getContext(), clickView, bottomGravity);
            if (menuListener != null) {
                // Called before show() so the callback can change the menu before it appears.
                menuListener.onMenuCreated(menu);
            }
            menu.show();
            if (menuListener != null) {
                menuListener.onMenuShown();
            }
            popupMenu = menu;
        };
    }

    @NonNull
    public PopupMenuBuilder setMenuListener(@NonNull MenuCallback listener) {
        // Replaces any earlier callback; only one is kept.
        menuListener = listener;
        return this;
    }

    @NonNull
    public PopupMenuBuilder setTopGravity(final int gravity) {
        topGravity = gravity;
        return this;
    }

    public interface MenuCallback {
        /**
         * Called with a newly created {@link PopupMenu} before it is shown.
         *
         * @param menu the created {@link PopupMenu}.
         */
        public void onMenuCreated(@NonNull PopupMenu menu);

        /**
         * Called after the {@link PopupMenu} has been shown.
         */
        public void onMenuShown();

        /**
         * Callback whose {@link #onMenuShown()} does nothing.
         */
        abstract class EmptyMenuCallback implements MenuCallback {
            /**
             * Subclasses of this only need to implement onMenuCreated.
             */
            @Override
            public void onMenuShown() {
            }
        }
    }
}
