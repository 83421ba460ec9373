/*
 * Caches lists of classes under a key of three classes, locking the map for each read and write.
 * get borrows one reusable key object from an atomic slot to avoid allocating on every lookup,
 * while put always stores a fresh key.
 */
package registry;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.collection.ArrayMap;

import util.ClassTriple;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

public class ListCache {

    private final AtomicReference<ClassTriple> keyRef = new AtomicReference<>();

    private final ArrayMap<ClassTriple, List<Class<?>>> cache = new ArrayMap<>();

    @Nullable
    public List<Class<?>> get(
            @NonNull Class<?> modelClass, @NonNull Class<?> resourceClass, @NonNull Class<?> transcodeClass) {

        List<Class<?>> result = null;
        // Reuses the pooled lookup key when one is available.
        ClassTriple key = keyRef.getAndSet(null);
        // When another thread holds the pooled key, getAndSet returned null and a new key is built
        // for this lookup instead.
        if(key == null)
            key = new ClassTriple(modelClass, resourceClass, transcodeClass);
        else
            key.set(modelClass, resourceClass, transcodeClass);

        synchronized(cache) {
            result = cache.get(key);
        }

        // The key goes back to the slot after the read so the next get can reuse it; since put
        // builds its own key, this reused object is never stored in the map.
        keyRef.set(key);

        return result;
    }

    public void put(
            @NonNull Class<?> modelClass,
            @NonNull Class<?> resourceClass,
            @NonNull Class<?> transcodeClass,
            @NonNull List<Class<?>> exceptionList) {

        synchronized(cache) {
            cache.put(new ClassTriple(modelClass, resourceClass, transcodeClass), exceptionList);
        }

    }

}
