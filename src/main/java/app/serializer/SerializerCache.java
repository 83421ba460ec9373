/*
 * Holds a concurrent map from TypeKey lists to r4.p_2 values over a5.c, and getCache returns that
 * map itself, untyped.
 */
package app.serializer;

import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

final class SerializerCache<T> {

    private final ConcurrentHashMap<List<TypeKey>, r4.p_2<a5.c<T>>> cache = new ConcurrentHashMap<>();

    public SerializerCache() {
    }

    public static final ConcurrentHashMap getCache(SerializerCache serializerCache) {
        return serializerCache.cache;
    }

}
