/*
 * Starts image loads from a URL, as a decoded image or as bytes, and returns a cancellable
 * request. Unless overridden, the overloads taking a dimension ignore it and delegate to the
 * two-argument forms, and SVG support reports false.
 */
package app.image;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;

public interface ImageLoader {
    @MainThread
    @NonNull
    ImageRequest loadImage(@NonNull String url, @NonNull ImageCallback callback);

    @NonNull
    @MainThread
    default ImageRequest loadImage(@NonNull String url, @NonNull ImageCallback callback, int dimension) {
        return loadImage(url, callback);
    }

    @MainThread
    @NonNull
    ImageRequest loadImageBytes(@NonNull String url, @NonNull ImageCallback callback);

    @NonNull
    @MainThread
    default ImageRequest loadImageBytes(@NonNull String url, @NonNull ImageCallback callback, int dimension) {
        return loadImageBytes(url, callback);
    }

    default Boolean hasSvgSupport() {
        return Boolean.FALSE;
    }
}
