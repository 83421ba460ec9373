/*
 * Converts a bitmap resource into a BitmapDrawable resource through LazyBitmapDrawableResource,
 * using the Resources supplied at construction.
 */
package app.glide.transcode;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.load.resource.bitmap.LazyBitmapDrawableResource;

import engine.Resource;
import load.Options;

import util.Checks;

/** An {@link ResourceTranscoder} that converts Bitmaps to BitmapDrawables. */
public class BitmapDrawableTranscoder implements ResourceTranscoder<Bitmap, BitmapDrawable> {
    private final Resources resources;

    public BitmapDrawableTranscoder(@NonNull Resources resources) {
        this.resources = Checks.checkNotNull(resources);
    }

    @Nullable
    @Override
    public Resource<BitmapDrawable> transcode(
            @NonNull Resource<Bitmap> toTranscode, @NonNull Options options) {
        // Unlike the byte encoder, nothing is recycled here; the bitmap resource itself is passed
        // on with the stored Resources.
        return LazyBitmapDrawableResource.obtain(resources, toTranscode);
    }
}
