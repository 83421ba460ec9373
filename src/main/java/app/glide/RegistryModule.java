package app.glide;

import android.content.Context;

import androidx.annotation.NonNull;

import com.bumptech.glide.Registry;

/**
 * Base module that may add components to a Glide {@link Registry}.
 */
public abstract class RegistryModule {
  /**
   * No-op by default. Subclasses override it to add components to registry.
   */
  public void registerComponents(
      @NonNull Context context, @NonNull com.bumptech.glide.Glide glide, @NonNull Registry registry) {
    // Default empty impl.
  }
}
