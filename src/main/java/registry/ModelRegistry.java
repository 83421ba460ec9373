/*
 * Stores encoders per data class in registration order and finds the first whose class is the
 * requested class or a supertype of it, with both methods locking the registry.
 */
package registry;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

import load.Encoder;

public class ModelRegistry {

    private final List<Entry<?>> entries = new ArrayList<>();


    public synchronized <T> void register(@NonNull Class<T> dataClass, @NonNull Encoder<T> factory) {
        entries.add(new Entry<>(dataClass, factory));
    }

    @Nullable
    public synchronized <T> Encoder<T> find(@NonNull Class<T> dataClass) {

        // First match wins, so a broad class registered early hides a narrower one registered
        // later; null means no entry matched.
        for (Entry<?> entry : entries) {
            if (entry.handles(dataClass))
                //noinspection unchecked
                return (Encoder<T>) entry.factory;
        }

        return null;
    }

    private static final class Entry<T> {

        private final Class<T> dataClass;
        final Encoder<T> factory;

        Entry(@NonNull Class<T> dataClass, @NonNull Encoder<T> factory) {
            this.dataClass = dataClass;
            this.factory = factory;
        }

        boolean handles(@NonNull Class<?> modelClass) {
            return dataClass.isAssignableFrom(modelClass);
        }

    }

}
