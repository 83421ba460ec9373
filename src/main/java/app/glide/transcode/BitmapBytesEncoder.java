/*
 * Compresses a bitmap resource into an in-memory byte array using a fixed format and quality, then
 * wraps those bytes in a new resource.
 */
package app.glide.transcode;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.glide.buffer.ByteArrayResource;

import engine.Resource;
import load.Options;

import java.io.ByteArrayOutputStream;

/**
 * An {@link ResourceTranscoder} that converts {@link Bitmap}s to byte arrays using the given {@link
 * Bitmap.CompressFormat} and quality.
 */
public class BitmapBytesEncoder implements ResourceTranscoder<Bitmap, byte[]> {
    private final Bitmap.CompressFormat format;
    private final int quality;

    public BitmapBytesEncoder() {
        // Defaults to JPEG at quality 100, the top of the 0 to 100 range Bitmap.compress accepts.
        this(Bitmap.CompressFormat.JPEG, 100);
    }

    public BitmapBytesEncoder(@NonNull Bitmap.CompressFormat format, int quality) {
        this.format = format;
        this.quality = quality;
    }

    @Nullable
    @Override
    public Resource<byte[]> transcode(
            @NonNull Resource<Bitmap> toTranscode, @NonNull Options options) {
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        toTranscode.get().compress(format, quality, os);
        // The input resource is recycled once its bytes are written, so callers must not use it
        // after transcode returns.
        toTranscode.recycle();
        return new ByteArrayResource(os.toByteArray());
    }
}
