package app.glide.transcode;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import engine.Resource;
import load.Options;

/**
 * A transcoder that does no-op and returns its input without modification. Useful for translating
 * a class to itself.
 *
 * @param <Z> The type of the {@link Resource#get()} returned by the input resource.
 */
public class UnitTranscoder<Z> implements ResourceTranscoder<Z, Z> {
    /**
     * One shared instance serves every type. The unchecked cast in get() holds because transcode
     * only returns its argument.
     */
    private static final UnitTranscoder<?> INSTANCE = new UnitTranscoder<>();

    /** Return a unit transcoder. */
    @SuppressWarnings("unchecked")
    public static <Z> ResourceTranscoder<Z, Z> get() {
        return (ResourceTranscoder<Z, Z>) INSTANCE;
    }

    @Nullable
    @Override
    public Resource<Z> transcode(@NonNull Resource<Z> toTranscode, @NonNull Options options) {
        // Returns the very same resource, so ownership and recycling stay with the caller.
        return toTranscode;
    }
}
