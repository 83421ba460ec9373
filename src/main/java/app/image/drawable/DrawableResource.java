package app.image.drawable;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.Initializable;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.util.Preconditions;

/**
 * A resource that wraps a {@link Drawable}.
 *
 * @param <T> The type of {@link Drawable} returned by this resource.
 */
public abstract class DrawableResource<T extends Drawable> implements Resource<T>, Initializable {
  protected final T drawable;

  public DrawableResource(T drawable) {
    // A null drawable fails here, at construction, rather than later in get().
    this.drawable = Preconditions.checkNotNull(drawable);
  }

  @Override
  @NonNull
  @SuppressWarnings("unchecked")
  public final T get() {
    // When possible, each call returns a fresh drawable built from the constant state, so callers
    // do not share mutable state such as bounds or alpha. A drawable without constant state is
    // returned as the one shared instance.
    Drawable.ConstantState constantState = drawable.getConstantState();
    if (constantState == null) {
      return drawable;
    } else {
      // Hacky, have to cast back to the user specified type.
      return (T) constantState.newDrawable();
    }
  }

  @Override
  public void initialize() {
    // Prepares the bitmap, or the first GIF frame, for drawing ahead of display. Other drawable
    // types are left untouched.
    if (drawable instanceof BitmapDrawable) {
      ((BitmapDrawable) drawable).getBitmap().prepareToDraw();
    } else if (drawable instanceof GifDrawable) {
      ((GifDrawable) drawable).getFirstFrame().prepareToDraw();
    }
  }
}
