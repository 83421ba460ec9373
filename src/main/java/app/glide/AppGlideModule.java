/*
 * Extends the registry base with an enabled check that returns true and a builder-options hook
 * that does nothing.
 */
package app.glide;

import android.content.Context;

import androidx.annotation.NonNull;

public abstract class AppGlideModule extends RegistryModule {
  public boolean isEnabled() {
    return true;
  }

  public void applyOptions(@NonNull Context context, @NonNull com.bumptech.glide.GlideBuilder builder) {
    // Default empty impl.
  }
}
