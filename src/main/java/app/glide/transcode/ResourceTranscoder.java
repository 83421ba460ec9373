package app.glide.transcode;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import engine.Resource;
import load.Options;

/**
 * An interface for converting one type of resource to another.
 *
 * @param <Z> The type of the resource that will be transcoded.
 * @param <R> The type of resource that will be returned.
 */
public interface ResourceTranscoder<Z, R> {
    /**
     * Transcodes the given resource to a resource of the given type.
     *
     * @param toTranscode The resource to transcode.
     * @param options The options to configure this transcoding operation.
     */
    @Nullable
    Resource<R> transcode(@NonNull Resource<Z> toTranscode, @NonNull Options options);
}
