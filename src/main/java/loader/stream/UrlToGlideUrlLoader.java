/*
 * Adapts java.net.URL models by wrapping each in an A.g_2 and passing it, with width, height and
 * options unchanged, to a delegate loader. The Factory gets that delegate from multiFactory.d for
 * A.g_2 to InputStream, and a() accepts every URL.
 */
package loader.stream;

import A.n_2;
import A.o_2;
import A.r_2;

import androidx.annotation.NonNull;

import java.io.InputStream;
import java.net.URL;

public class UrlToGlideUrlLoader implements n_2<URL, InputStream> {
  private final n_2<A.g_2, InputStream> delegate;

  public UrlToGlideUrlLoader(n_2<A.g_2, InputStream> delegate) {
    this.delegate = delegate;
  }

  @Override
  public n_2.a_2<InputStream> b(@NonNull URL url, int width, int height,
      @NonNull u.g_2 options) {
    return delegate.b(new A.g_2(url), width, height, options);
  }

  @Override
  public boolean a(@NonNull URL url) {
    return true;
  }

  public static class Factory implements o_2<URL, InputStream> {

    @NonNull
    @Override
    public n_2<URL, InputStream> b(r_2 multiFactory) {
      return new UrlToGlideUrlLoader(multiFactory.d(A.g_2.class, InputStream.class));
    }
  }
}
