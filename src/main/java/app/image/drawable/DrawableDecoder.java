/*
 * Identity decoder for Glide: handles() accepts every Drawable, and decode() ignores size and
 * options and wraps the source through SimpleDrawableResource.
 */
package app.image.drawable;

import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.ResourceDecoder;
import com.bumptech.glide.load.engine.Resource;

/**
 * Passes a {@link Drawable} through unchanged, wrapped in a {@link Resource}.
 */
public class DrawableDecoder implements ResourceDecoder<Drawable, Drawable> {
  public DrawableDecoder() {}

  @Override
  @Nullable
  public Resource<Drawable> decode(@NonNull Drawable source, int width, int height,
                                    @NonNull Options options) {
      // Returns null only if source is null.
      return SimpleDrawableResource.wrap(source);
  }

  @Override
  public boolean handles(@NonNull Drawable source, @NonNull Options options) {
    return true;
  }
}
