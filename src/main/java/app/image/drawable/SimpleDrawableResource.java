/*
 * Minimal DrawableResource for any Drawable, created only through wrap, which maps null to null.
 * It reports the drawable's runtime class and a four-bytes-per-pixel size, and it does nothing on
 * recycle.
 */
package app.image.drawable;

import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.load.engine.Resource;

/**
 * A simple class that wraps a {@link Drawable} in a {@link Resource}.
 */
final class SimpleDrawableResource extends DrawableResource<Drawable> {

  private SimpleDrawableResource(Drawable drawable) {
    super(drawable);
  }

  @Nullable
  static Resource<Drawable> wrap(@Nullable Drawable drawable) {
    return drawable != null ? new SimpleDrawableResource(drawable) : null;
  }

  @NonNull
  @Override
  public Class<Drawable> getResourceClass() {
    return (Class<Drawable>) drawable.getClass();
  }

  @Override
  public int getSize() {
    // Drawables without an intrinsic size report -1, so a -1 by 100 drawable gives -400, and an
    // empty one gives 0; both are clamped to 1.
    return Math.max(1, drawable.getIntrinsicWidth() * drawable.getIntrinsicHeight() * 4);
  }

  @Override
  public void recycle() {
    // Do nothing.
  }
}
