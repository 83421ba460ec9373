/*
 * Turns a GIF drawable resource into a byte-array resource built from the drawable's buffer.
 */
package app.glide.transcode;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.glide.buffer.ByteArrayResource;

import engine.Resource;
import gif.GifDrawable;
import load.Options;

import util.ByteBufferUtil;

/**
 * An {@link ResourceTranscoder} that converts {@link GifDrawable}s to byte arrays.
 */
public class GifDrawableBytesTranscoder implements ResourceTranscoder<GifDrawable, byte[]> {
    @Nullable
    @Override
    public Resource<byte[]> transcode(
            @NonNull Resource<GifDrawable> toTranscode, @NonNull Options options) {
        GifDrawable gifData = toTranscode.get();
        // The input resource is not recycled here, unlike in the bitmap encoder, so it stays with
        // the caller.
        return new ByteArrayResource(ByteBufferUtil.toBytes(gifData.getBuffer()));
    }
}
