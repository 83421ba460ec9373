package app.glide.transcode;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.load.resource.bitmap.BitmapResource;

import engine.Resource;
import gif.GifDrawable;
import load.Options;
import recycle.BitmapPool;

/**
 * An {@link ResourceTranscoder} that converts drawables to byte arrays by either converting {@link
 * android.graphics.drawable.BitmapDrawable}s to byte arrays using the given {@link
 * ResourceTranscoder} or returning the bytes from a {@link GifDrawable}.
 */
public final class DrawableBytesTranscoder implements ResourceTranscoder<Drawable, byte[]> {
    private final BitmapPool arrayPool;
    private final ResourceTranscoder<Bitmap, byte[]> bitmapTranscoder;
    private final ResourceTranscoder<GifDrawable, byte[]> gifTranscoder;

    public DrawableBytesTranscoder(
            @NonNull BitmapPool arrayPool,
            @NonNull ResourceTranscoder<Bitmap, byte[]> bitmapTranscoder,
            @NonNull ResourceTranscoder<GifDrawable, byte[]> gifTranscoder) {
        this.arrayPool = arrayPool;
        this.bitmapTranscoder = bitmapTranscoder;
        this.gifTranscoder = gifTranscoder;
    }

    @SuppressWarnings("unchecked")
    @Nullable
    @Override
    public Resource<byte[]> transcode(
            @NonNull Resource<Drawable> toTranscode, @NonNull Options options) {
        // Returns null for any drawable other than BitmapDrawable or GifDrawable, so callers must
        // handle null.
        Drawable drawable = toTranscode.get();
        if (drawable instanceof BitmapDrawable) {
            // A new BitmapResource tied to arrayPool is handed on, so any recycling the bitmap
            // transcoder does goes through that pool. toTranscode itself is not recycled in this
            // branch.
            return bitmapTranscoder.transcode(
                    BitmapResource.obtain(((BitmapDrawable) drawable).getBitmap(), arrayPool), options);
        } else if (drawable instanceof GifDrawable) {
            // The double cast is needed because generic types are invariant. It holds because
            // get() was just checked to be a GifDrawable.
            return gifTranscoder.transcode((Resource<GifDrawable>) (Resource<?>) toTranscode, options);
        } else {
            // We can only handle Bitmap and Gif Drawables.
            return null;
        }
    }
}
