package app.viewutil;

import android.view.View;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;

/**
 * Looks up {@link View} objects inside a containing view.
 */
public class ViewFinder {

    private final static int[] locationInWindow = new int[2];

    /**
     * Finds the {@link View} with the given id within the given view.
     *
     * @param view containing the desired view.
     * @param id The identifier of the desired view.
     * @param <T> The class of the desired view.
     * @return The found view.
     * @throws IllegalStateException if no view with the given id exists.
     */
    @NonNull
    public static <T extends View> T findViewByIdOrThrow(@NonNull View view, @IdRes int id) {
        View v = view.findViewById(id);

        // If the id is not a known resource, getResourceName throws Resources.NotFoundException
        // instead of this exception.
        if (v == null) {
            throw new IllegalStateException("View with id ["
                    + view.getResources().getResourceName(id) + "] doesn't exist");
        }

        // This cast is unchecked: a wrong T fails with ClassCastException at the caller's
        // assignment, not here.
        @SuppressWarnings("unchecked")
        T actualType = (T) v;

        return actualType;
    }
}
