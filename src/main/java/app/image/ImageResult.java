/*
 * Immutable result of an image load that pairs a required bitmap and source with optional raw
 * bytes and a URI. The three-argument constructor leaves bytes null.
 */
package app.image;

import android.graphics.Bitmap;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class ImageResult {
    @NonNull
    private final Bitmap bitmap;

    @Nullable
    private final byte[] bytes;

    @Nullable
    private final Uri uri;

    @NonNull
    private final DataSource source;

    public ImageResult(@NonNull Bitmap bitmap, @Nullable Uri uri, @NonNull DataSource source) {
        this(bitmap, null, uri, source);
    }

    public ImageResult(@NonNull Bitmap bitmap, @Nullable byte[] bytes, @Nullable Uri uri, @NonNull DataSource source) {
        this.bitmap = bitmap;
        this.uri = uri;
        this.bytes = bytes;
        this.source = source;
    }

    @NonNull
    public Bitmap getBitmap() {
        return bitmap;
    }

    @Nullable
    public byte[] getBytes() {
        return bytes;
    }

    @Nullable
    public Uri getUri() {
        return uri;
    }

    @NonNull
    public DataSource getSource() {
        return source;
    }

    /**
     * Equality compares bitmap, source and URI, and two null URIs count as equal. Bytes take no
     * part, so results that differ only in bytes are equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ImageResult that = (ImageResult) o;

        if (!bitmap.equals(that.getBitmap())) return false;
        if (source != that.getSource()) return false;
        if (uri != null) {
            return uri.equals(that.getUri());
        } else {
            return that.getUri() == null;
        }
    }

    /**
     * Combines the same three fields as equals, with a null URI hashing as 0, so equal results
     * share a hash code.
     */
    @Override
    public int hashCode() {
        int result = bitmap.hashCode();
        result = 31 * result + source.hashCode();
        result = 31 * result + (uri != null ? uri.hashCode() : 0);
        return result;
    }
}
