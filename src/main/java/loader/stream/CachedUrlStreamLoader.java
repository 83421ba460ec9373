package loader.stream;

import A.m_2;
import A.n_2;
import A.o_2;
import A.r_2;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.load.data.HttpUrlFetcher;

import java.io.InputStream;

/**
 * A simple model loader for fetching the input stream of an image over http/https given a URL.
 */
public class CachedUrlStreamLoader implements n_2<A.g_2, InputStream> {

  /**
   * An integer timeout option for URL loads. Defaults to 2500.
   */
  public static final u.f_2<Integer> TIMEOUT = u.f_2.f(
      "com.bumptech.glide.load.model.stream.HttpGlideUrlLoader.Timeout",
      2500);

  /**
   * Null turns off reuse, so every request uses the model passed in.
   */
  @Nullable
  private final m_2<A.g_2, A.g_2> cache;

  public CachedUrlStreamLoader(@Nullable m_2<A.g_2, A.g_2> cache) {
    this.cache = cache;
  }

  @Override
  public n_2.a_2<InputStream> b(@NonNull A.g_2 model, int width, int height,
      @NonNull u.g_2 options) {
    // Reuse an equal cached model if present, otherwise cache this one.
    A.g_2 url = model;
    if (cache != null) {
      // Lookup and store both use zero width and height, so the requested size never affects
      // reuse.
      url = cache.a(model, 0, 0);
      if (url == null) {
        cache.b(model, 0, 0, model);
        url = model;
      }
    }
    // Falls back to 2500 when the caller sets no value; HttpUrlFetcher reads it as milliseconds.
    int timeout = options.c(TIMEOUT);
    return new n_2.a_2<InputStream>(url, new HttpUrlFetcher(url, timeout));
  }

  @Override
  public boolean a(@NonNull A.g_2 model) {
    // Accepts every model.
    return true;
  }

  /**
   * Factory for {@link CachedUrlStreamLoader}s.
   */
  public static class Factory implements o_2<A.g_2, InputStream> {
    /**
     * One instance per factory, shared by every loader that factory builds.
     */
    private final m_2<A.g_2, A.g_2> cache = new m_2<A.g_2, A.g_2>(500);

    @NonNull
    @Override
    public n_2<A.g_2, InputStream> b(r_2 multiFactory) {
      return new CachedUrlStreamLoader(cache);
    }
  }
}
