package app.viewutil;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import androidx.annotation.NonNull;
import androidx.annotation.VisibleForTesting;
import androidx.core.view.ViewCompat;
import androidx.viewpager.widget.ViewPager;

/**
 * Starts a horizontal nested scroll on a {@link View} once a drag moves sideways past the
 * touch slop, so that a nested-scrolling parent can react to it.
 *
 * <p>Pass the view's touch events to {@link #onTouchEvent(MotionEvent)}.
 */
public class NestedScrollTouchHelper {

    private final View view;

    private float downX;
    private float downY;
    private final float touchSlop;
    private boolean scrolling;

    public NestedScrollTouchHelper(@NonNull View view) {
        this(view, getTouchSlop(view));
    }

    @VisibleForTesting
    NestedScrollTouchHelper(@NonNull View view, float touchSlop) {
        this.view = view;
        // Nested scrolling must be enabled, or the start, dispatch and stop calls below reach no
        // parent.
        ViewCompat.setNestedScrollingEnabled(view, true);
        this.touchSlop = touchSlop;
    }

    public NestedScrollTouchHelper(@NonNull ViewPager view) {
        this(view, getTouchSlop(view));
    }

    private static int getTouchSlop(@NonNull View view) {
        return ViewConfiguration
                .get(view.getContext())
                .getScaledTouchSlop();
    }

    /** Dispatches a nested scroll while a drag is in progress and {@code hasFocus} is set. */
    public void onFocusChanged(boolean hasFocus) {
        if (scrolling && hasFocus) {
            // Reports 1 px of unconsumed horizontal scroll and nothing consumed, which nudges the
            // parent while a sideways drag is active.
            ViewCompat.dispatchNestedScroll(view, 0, 0, 1, 0, null);
        }
    }

    /** Reset the scrolling flag. **/
    public void reset() {
        scrolling = false;
    }

    /**
     * Remembers where the gesture started, starts a horizontal nested scroll once the
     * horizontal movement reaches the touch slop and outweighs the vertical movement,
     * and stops the nested scroll when the gesture ends or is cancelled.
     *
     * @param event Touch event.
     */
    public void onTouchEvent(@NonNull MotionEvent event) {
        // Only these raw actions are handled. Any other action value, including multi-pointer
        // events, is ignored.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                final float currentX = Math.abs(event.getX() - downX);
                final float currentY = Math.abs(event.getY() - downY);
                // Distances are absolute from the down point, so dragging left or right both
                // count. With slop 8, dx 10 and dy 4 starts a scroll, but dx 10 and dy 12 does
                // not. The flag limits this to one start per gesture.
                if (!scrolling && currentX >= touchSlop && currentX > currentY) {
                    scrolling = true;
                    ViewCompat.startNestedScroll(view, ViewCompat.SCROLL_AXIS_HORIZONTAL);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Clearing the flag also stops onFocusChanged from dispatching after the gesture
                // ends.
                scrolling = false;
                ViewCompat.stopNestedScroll(view);
                break;
        }
    }
}
