/*
 * Caches LoadPath objects keyed by data, resource and transcode classes, including a shared
 * placeholder that records that no path exists for a triple. Lookups borrow a pooled key from an
 * atomic slot, and reads and writes lock the map. getLoadPath returns null only when nothing was
 * put for the triple, because put never stores null; callers pass a non-null result to isEmptyPath
 * to tell a cached absence from a real path.
 */
package registry;

import androidx.annotation.Nullable;
import androidx.collection.ArrayMap;

import app.glide.transcode.UnitTranscoder;

import util.ClassTriple;

import com.bumptech.glide.load.engine.DecodePath;
import com.bumptech.glide.load.engine.LoadPath;

import java.util.Collections;
import java.util.concurrent.atomic.AtomicReference;

public class LoadPathCache {

    // Stored in place of a null path so that "no path" results are cached too.
    private static final LoadPath<?, ?, ?> emptyPath =
            new LoadPath<>(
                    Object.class,
                    Object.class,
                    Object.class,
                    Collections.singletonList(
                            new DecodePath<>(
                                    Object.class,
                                    Object.class,
                                    Object.class,
                                    Collections.emptyList(),
                                    new UnitTranscoder<>(),
                                    null)),
                    null);

    private final ArrayMap<ClassTriple, LoadPath<?, ?, ?>> cache = new ArrayMap<>();

    private final AtomicReference<ClassTriple> keyRef = new AtomicReference<>();

    // Reuses the pooled lookup key when one is available.
    private ClassTriple takeKey(Class<?> dataClass, Class<?> resourceClass, Class<?> transcodeClass) {
        // getAndSet(null) hands the pooled key to one caller at a time; a concurrent caller finds
        // null and allocates its own.
        ClassTriple key = keyRef.getAndSet(null);
        if (key == null)
            key = new ClassTriple();

        key.set(dataClass, resourceClass, transcodeClass);
        return key;
    }

    @Nullable
    public <Data, TResource, Transcode> LoadPath<Data, TResource, Transcode> getLoadPath(
            Class<Data> dataClass, Class<TResource> resourceClass, Class<Transcode> transcodeClass) {

        LoadPath<Data, TResource, Transcode> result;
        ClassTriple key = takeKey(dataClass, resourceClass, transcodeClass);
        synchronized (cache) {
            //noinspection unchecked
            result = (LoadPath<Data, TResource, Transcode>) cache.get(key);
        }
        // Putting the key back after the read lets the next lookup reuse it; put always builds a
        // new key, so this reused object is never stored in the map.
        keyRef.set(key);
        return result;
    }

    public boolean isEmptyPath(@Nullable LoadPath<?, ?, ?> path) {
        // Lets callers recognise the placeholder returned by getLoadPath, which means the triple
        // was already found to have no path.
        return emptyPath.equals(path);
    }

    public void put(
            Class<?> dataClass,
            Class<?> resourceClass,
            Class<?> transcodeClass,
            @Nullable LoadPath<?, ?, ?> path) {

        synchronized (cache) {
            // A null path is stored as emptyPath so later lookups see a cached value instead of
            // null and need not look for the path again.
            cache.put(
                    new ClassTriple(dataClass, resourceClass, transcodeClass),
                    path == null ? emptyPath : path);
        }

    }

}
