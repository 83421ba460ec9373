/*
 * Groups model loader factories under string keys and answers queries in key order. keys holds the
 * order of the groups and entriesByKey holds each group's entries in the order appended; lookups
 * walk keys first, then each group's entries. reorder changes only the group order and leaves the
 * groups themselves untouched. Every public method is synchronized on the registry.
 */
package registry;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import load.ModelLoaderFactory;

public class ModelLoaderRegistry {

    private final List<String> keys = new ArrayList<>();

    private final Map<String, List<ModelLoaderEntry<?,?>>> entriesByKey = new HashMap<>();


    private synchronized @NonNull List<ModelLoaderEntry<?,?>> getOrCreateEntries(@NonNull String key) {

        // contains is a linear scan, so each key enters the order list once, at the position of
        // its first append.
        if(!keys.contains(key))
            keys.add(key);

        List<ModelLoaderEntry<?,?>> entries = entriesByKey.get(key);
        if(entries == null) {
            entries = new ArrayList<>();
            entriesByKey.put(key, entries);
        }

        return entries;
    }

    public synchronized <T, R> void append(
            @NonNull String key,
            @NonNull ModelLoaderFactory<T, R> factory,
            @NonNull Class<T> dataClass,
            @NonNull Class<R> resourceClass ) {

        // Appends to the end of the key's group; appending the same factory again adds a second
        // entry rather than replacing the first.
        getOrCreateEntries(key).add(new ModelLoaderEntry<>(dataClass, resourceClass, factory));
    }


    @SuppressWarnings("unchecked")
    @NonNull
    public synchronized <T, R> List<ModelLoaderFactory<T,R>> getModelLoaders(
            @NonNull Class<T> dataClass,
            @NonNull Class<R> resourceClass ) {

        // A new list is built on every call and is empty when nothing matches, so callers may
        // change it without touching the registry.
        List<ModelLoaderFactory<T,R>> loaders = new ArrayList<>();
        for(String key : keys) {
            List<ModelLoaderEntry<?,?>> entries = entriesByKey.get(key);
            if(entries == null)
                continue;

            for(ModelLoaderEntry<?,?> entry : entries) {
                // An entry matches when its data class is the requested class or a supertype, and
                // its resource class is the requested one or a subtype; e.g. an entry for Object
                // to String matches a request for String to CharSequence.
                if(entry.handles(dataClass, resourceClass))
                    loaders.add((ModelLoaderFactory<T,R>)entry.loader);
            }
        }

        return loaders;
    }


    @NonNull
    public synchronized <T, R> List<Class<R>> getResourceClasses(
            @NonNull Class<T> dataClass, @NonNull Class<R> resourceClass) {

        List<Class<R>> classes = new ArrayList<>();
        for(String key : keys) {
            List<ModelLoaderEntry<?,?>> entries = entriesByKey.get(key);
            if(entries == null)
                continue;

            for(ModelLoaderEntry<?,?> entry : entries) {
                if(entry.handles(dataClass, resourceClass)) {
                    // A resource class offered by several matching entries is kept once, in
                    // first-seen order.
                    if (!classes.contains((Class<R>) entry.resourceClass))
                        classes.add((Class<R>) entry.resourceClass);
                }
            }
        }

        return classes;
    }


    public synchronized void reorder(@NonNull List<String> keyOrder) {

        // Keys named in keyOrder come first in that order, then the remaining old keys in their
        // previous relative order; e.g. old [a, b, c] with keyOrder [c] gives [c, a, b]. A key in
        // keyOrder that has no group is still added, and lookups skip it because its group is
        // null.
        List<String> oldKeys = new ArrayList<>(keys);
        keys.clear();
        for(String key : keyOrder)
            keys.add(key);

        for(String key : oldKeys) {
            if(!keyOrder.contains(key))
                keys.add(key);
        }

    }


    private static class ModelLoaderEntry<T, R> {

        private final Class<T> dataClass;
        final Class<R> resourceClass;
        final ModelLoaderFactory<T,R> loader;

        public ModelLoaderEntry(
                @NonNull Class<T> dataClass, @NonNull Class<R> resourceClass, ModelLoaderFactory<T,R> loader) {
            this.dataClass = dataClass;
            this.resourceClass = resourceClass;
            this.loader = loader;
        }

        public boolean handles(
                @NonNull Class<?> requestedDataClass, @NonNull Class<?> requestedResourceClass) {
            return dataClass.isAssignableFrom(requestedDataClass)
                    && requestedResourceClass.isAssignableFrom(resourceClass);
        }

    }

}
