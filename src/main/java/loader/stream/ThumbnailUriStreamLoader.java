/*
 * Produces a n_2.a_2 for a Uri from a N.d built from the uri and v.c.g(context, uri), and returns
 * null unless v.b_2.d accepts the width and height and the VideoDecoder.TARGET_FRAME option is -1.
 * Which Uris it takes is decided by v.b_2.c, and the Factory builds a new loader on each b call.
 */
package loader.stream;

import A.n_2;
import A.o_2;
import A.r_2;

import android.content.Context;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.load.resource.bitmap.VideoDecoder;

import java.io.InputStream;

public class ThumbnailUriStreamLoader implements n_2<Uri, InputStream> {
  private final Context context;

  public ThumbnailUriStreamLoader(Context context) {
    // Keeps the application context rather than the one passed in, so the loader holds no
    // Activity.
    this.context = context.getApplicationContext();
  }

  // True only when the option is set to -1.
  private boolean hasNoTimeout(u.g_2 options) {
    Long timeout = options.c(VideoDecoder.TARGET_FRAME);
    // A null result counts as false, so b returns null.
    return timeout != null && timeout == -1L;
  }

  @Nullable
  @Override
  public n_2.a_2<InputStream> b(@NonNull Uri uri, int width, int height, @NonNull u.g_2 options) {
    if (!v.b_2.d(width, height) || !hasNoTimeout(options)) {
      return null;
    }
    return new n_2.a_2<>(new N.d(uri), v.c.g(context, uri));
  }

  @Override
  public boolean a(@NonNull Uri uri) {
    return v.b_2.c(uri);
  }

  public static class Factory implements o_2<Uri, InputStream> {
    private final Context context;

    public Factory(Context context) {
      this.context = context;
    }

    @NonNull
    @Override
    public n_2<Uri, InputStream> b(r_2 multiFactory) {
      return new ThumbnailUriStreamLoader(context);
    }
  }
}
