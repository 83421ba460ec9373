/*
 * Wraps one non-null object as a resource handle: get returns that same object, the size is always
 * 1, recycle does nothing, and the data class is the object's runtime class.
 */
package app.resource;

import engine.ResourceHandle;

import util.Checks;

import androidx.annotation.NonNull;

public class DirectResource<T> implements ResourceHandle<T> {
    protected final T data;

    /**
     * @param data Data (must not be null).
     */
    public DirectResource(@NonNull T data) {
        this.data = Checks.checkNotNull(data);
    }

    @NonNull
    @Override
    public final T get() {
        return data;
    }

    @Override
    public final int getSize() {
        return 1;
    }

    @Override
    public void recycle() {
        // Do nothing.
    }

    @NonNull
    @Override
    public Class<T> getDataClass() {
        @SuppressWarnings("unchecked")
        Class<T> result = (Class<T>) data.getClass();
        return result;
    }
}
