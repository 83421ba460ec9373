package app.glide.transcode;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

/** Contains all registered {@link ResourceTranscoder}s. */
public class TranscoderRegistry {
    /**
     * Kept in registration order; every access holds this registry's lock.
     */
    private final List<TranscoderEntry<?, ?>> transcoders = new ArrayList<>();

    /**
     * Returns the {@link ResourceTranscoder} registered to convert the first given resource class to
     * the second.
     *
     * @param firstResourceClass The class of the resource to transcode from.
     * @param secondResourceClass The class of the resource to transcode to.
     * @param <Z> The type of resource to transcode from.
     * @param <R> The type of resource to transcode to.
     */
    @NonNull
    public synchronized <Z, R> ResourceTranscoder<Z, R> getTranscoder(
            @NonNull Class<Z> firstResourceClass, @NonNull Class<R> secondResourceClass) {
        // Checked before the registered list, so a request such as Bitmap to Object gets the unit
        // transcoder even if a registered entry would also match.
        if (secondResourceClass.isAssignableFrom(firstResourceClass)) {
            return (ResourceTranscoder<Z, R>) UnitTranscoder.get();
        }
        // The first matching entry in registration order wins. A later registration for the same
        // pair is never returned here.
        for (TranscoderEntry<?, ?> entry : transcoders) {
            if (entry.matches(firstResourceClass, secondResourceClass)) {
                //noinspection unchecked
                return (ResourceTranscoder<Z, R>) entry.transcoder;
            }
        }

        // Asking for an unregistered pair fails here rather than returning null.
        throw new IllegalArgumentException(
                "No transcoder registered to transcode from " + firstResourceClass + " to " + secondResourceClass);
    }

    /**
     * Returns all the types one data type can be transcoded to.
     *
     * @param firstResourceClass The class of the resource to transcode from.
     * @param secondResourceClass The class of the resource to transcode to.
     * @param <Z> The type of resource to transcode from.
     * @param <R> The type of resource to transcode to.
     */
    @NonNull
    public synchronized <Z, R> List<Class<R>> getTranscodeClasses(
            @NonNull Class<Z> firstResourceClass, @NonNull Class<R> secondResourceClass) {
        List<Class<R>> transcodeClasses = new ArrayList<>();
        // The unit case yields just the requested target class.
        if (secondResourceClass.isAssignableFrom(firstResourceClass)) {
            transcodeClasses.add(secondResourceClass);
            return transcodeClasses;
        }
        for (TranscoderEntry<?, ?> entry : transcoders) {
            // Repeated output classes are listed once, in first-registration order. No match
            // yields an empty list, not an exception.
            if (entry.matches(firstResourceClass, secondResourceClass)
                    && !transcodeClasses.contains(entry.transcodedClass)) {
                //noinspection unchecked
                transcodeClasses.add((Class<R>) entry.transcodedClass);
            }
        }

        return transcodeClasses;
    }

    public synchronized <Z, R> void register(
            @NonNull Class<Z> firstResourceClass,
            @NonNull Class<R> secondResourceClass,
            @NonNull ResourceTranscoder<Z, R> transcoder) {
        // Appends without checking for an existing entry for the same pair.
        transcoders.add(new TranscoderEntry<>(firstResourceClass, secondResourceClass, transcoder));
    }

    private static final class TranscoderEntry<Z, R> {

        private final Class<Z> sourceClass;
        private final Class<R> transcodedClass;
        private final ResourceTranscoder<Z, R> transcoder;

        TranscoderEntry(
                @NonNull Class<Z> sourceClass,
                @NonNull Class<R> transcodedClass,
                @NonNull ResourceTranscoder<Z, R> transcoder) {
            this.sourceClass = sourceClass;
            this.transcodedClass = transcodedClass;
            this.transcoder = transcoder;
        }

        public boolean matches(@NonNull Class<?> firstResourceClass, @NonNull Class<?> secondResourceClass) {
            // Matches on any subtype of the source and any supertype of the output. An entry from
            // Drawable matches a BitmapDrawable request, and one producing byte[] matches a
            // request for Object.
            return sourceClass.isAssignableFrom(firstResourceClass)
                    && secondResourceClass.isAssignableFrom(transcodedClass);
        }
    }
}
