package app.glide;

import android.content.Context;

import androidx.annotation.NonNull;

import com.bumptech.glide.Registry;

/**
 * Module that may apply builder options and add components to a Glide {@link Registry}.
 */
@Deprecated
public interface LegacyGlideModule {

  /**
   * There are no defaults here, so implementers must supply both methods.
   */
  public void applyOptions(@NonNull Context context, @NonNull com.bumptech.glide.GlideBuilder builder);

  public void registerComponents(
      @NonNull Context context, @NonNull com.bumptech.glide.Glide glide, @NonNull Registry registry);
}
