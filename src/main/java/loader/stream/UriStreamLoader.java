/*
 * Produces a n_2.a_2 for a Uri from a N.d built from the uri and v.c.f(context, uri), returning
 * null when v.b_2.d rejects the width and height. It accepts the Uris for which v.b_2.a returns
 * true, and its Factory builds a new loader per b call with the stored context.
 */
package loader.stream;

import A.n_2;
import A.o_2;
import A.r_2;

import android.content.Context;
import android.net.Uri;

import androidx.annotation.NonNull;

import java.io.InputStream;

/**
 * Loads an {@link java.io.InputStream} for a {@link Uri}.
 */
public class UriStreamLoader implements n_2<Uri, InputStream> {
  private final Context context;

  public UriStreamLoader(Context context) {
    // Keeps the application context rather than the one passed in.
    this.context = context.getApplicationContext();
  }

  @Override
  public n_2.a_2<InputStream> b(@NonNull Uri uri, int width, int height,
      @NonNull u.g_2 options) {
    if (!v.b_2.d(width, height)) {
      return null;
    }
    return new n_2.a_2<>(new N.d(uri),
        v.c.f(context, uri));
  }

  @Override
  public boolean a(@NonNull Uri uri) {
    return v.b_2.a(uri);
  }

  public static class Factory implements o_2<Uri, InputStream> {
    private final Context context;

    public Factory(Context context) {
      this.context = context;
    }

    @NonNull
    @Override
    public n_2<Uri, InputStream> b(r_2 multiFactory) {
      return new UriStreamLoader(context);
    }
  }
}
