/*
 * Plugs animated WebP decoding on Android P and later into Glide's decoder pipeline. Each factory
 * builds a decoder wrapped in a ByteBuffer or InputStream adapter. The adapter's handles() reads
 * the image header through the configured parsers and accepts only the animated WebP type. Its
 * decode() turns the input into an ImageDecoder.Source and passes it to the shared decode method.
 * That method asks the platform ImageDecoder for a drawable at the requested size and wraps it in
 * a resource that estimates its size as two frames and stops the animation on recycle.
 */
package app.image.drawable;

import android.graphics.Bitmap;
import android.graphics.ImageDecoder;
import android.graphics.drawable.AnimatedImageDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import com.bumptech.glide.load.ImageHeaderParser;
import com.bumptech.glide.load.ImageHeaderParser.ImageType;
import com.bumptech.glide.load.ImageHeaderParserUtils;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.ResourceDecoder;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool;
import com.bumptech.glide.load.resource.DefaultOnHeaderDecodedListener;
import com.bumptech.glide.util.ByteBufferUtil;
import com.bumptech.glide.util.Util;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.List;

/**
 * Decodes animated WebPs into {@link AnimatedImageDrawable}s on platforms >= P.
 */
@RequiresApi(Build.VERSION_CODES.P)
public final class AnimatedWebpDecoder {
  /**
   * Header parsers consulted to detect the image type; passed unchanged to ImageHeaderParserUtils.
   */
  private final List<ImageHeaderParser> parsers;
  /**
   * Used only when sniffing streams, where the header utilities need temporary byte arrays.
   */
  private final ArrayPool arrayPool;

  /**
   * get() always returns this one drawable instance, so every caller shares the same animation
   * state.
   */
  private static final class AnimatedDrawableResource implements Resource<Drawable> {
    private final AnimatedImageDrawable drawable;

    AnimatedDrawableResource(AnimatedImageDrawable drawable) {
      this.drawable = drawable;
    }

    @NonNull
    @Override
    public Class<Drawable> getResourceClass() {
      return Drawable.class;
    }

    @NonNull
    @Override
    public AnimatedImageDrawable get() {
      return drawable;
    }

    /**
     * Example: a 100x50 image gives 2 * 100 * 50 * 4 = 40000 bytes, with four bytes per ARGB_8888
     * pixel.
     */
    @Override
    public int getSize() {
      // Twice the byte size of one ARGB_8888 frame.
      int size =
          2
              * drawable.getIntrinsicWidth()
              * drawable.getIntrinsicHeight()
              * Util.getBytesPerPixel(Bitmap.Config.ARGB_8888);
      return size;
    }

    @Override
    public void recycle() {
      // Stops playback and drops registered animation callbacks so the drawable no longer notifies
      // listeners after release.
      drawable.stop();
      drawable.clearAnimationCallbacks();
    }
  }

  /**
   * Returns a {@link ResourceDecoder} that decodes {@link ByteBuffer ByteBuffers}
   * into {@link Resource Resources} containing {@link AnimatedImageDrawable}.
   */
  public static ResourceDecoder<ByteBuffer, Drawable> byteBufferDecoder(
      List<ImageHeaderParser> imageHeaderParsers, ArrayPool arrayPool) {
    // Every factory call builds a separate AnimatedWebpDecoder holding the given parsers and pool.
    return new ByteBufferDecoder(new AnimatedWebpDecoder(imageHeaderParsers, arrayPool));
  }

  /**
   * Returns a {@link ResourceDecoder} that decodes {@link InputStream InputStreams}
   * into {@link Resource Resources} containing {@link AnimatedImageDrawable}.
   */
  public static ResourceDecoder<InputStream, Drawable> streamDecoder(
      List<ImageHeaderParser> imageHeaderParsers, ArrayPool arrayPool) {
    return new StreamDecoder(new AnimatedWebpDecoder(imageHeaderParsers, arrayPool));
  }

  /**
   * Only ANIMATED_WEBP is accepted; static WEBP and every other detected type is rejected.
   */
  private boolean isAnimatedWebp(ImageType imageType) {
    return imageType == ImageType.ANIMATED_WEBP;
  }

  private AnimatedWebpDecoder(List<ImageHeaderParser> parsers, ArrayPool arrayPool) {
    this.parsers = parsers;
    this.arrayPool = arrayPool;
  }

  Resource<Drawable> decode(@NonNull ImageDecoder.Source source, int width, int height,
      @NonNull Options options)
      throws IOException {
    // The header listener applies the requested width, height and options to the platform decoder
    // once the image header is read.
    Drawable drawable =
        ImageDecoder.decodeDrawable(source, new DefaultOnHeaderDecodedListener(width, height, options));
    // ImageDecoder can return another Drawable type, for example a BitmapDrawable for a still
    // image; that case fails the decode with an IOException instead of returning a non-animated
    // resource.
    if (drawable instanceof  AnimatedImageDrawable) {
      return (new AnimatedDrawableResource((AnimatedImageDrawable)drawable));
    } else {
      throw new IOException("Received unexpected drawable type for animated webp, failing: " + drawable);
    }
  }

  boolean handlesStream(InputStream inputStream) throws IOException
  {
    // The array pool supplies temporary buffers while the header is read from the stream.
    return isAnimatedWebp(
        ImageHeaderParserUtils.getType(parsers, inputStream, arrayPool));
  }

  boolean handlesBuffer(ByteBuffer buffer) throws IOException
  {
    return isAnimatedWebp(
        ImageHeaderParserUtils.getType(parsers, buffer));
  }

  private static final class ByteBufferDecoder implements ResourceDecoder<ByteBuffer,
      Drawable> {
    private final AnimatedWebpDecoder decoder;

    ByteBufferDecoder(AnimatedWebpDecoder decoder) {
      this.decoder = decoder;
    }

    @Override
    public Resource<Drawable> decode(@NonNull ByteBuffer source, int width, int height,
        @NonNull Options options)
        throws IOException {
      ImageDecoder.Source src = ImageDecoder.createSource(source);
      return decoder.decode(src, width, height, options);
    }

    @Override
    public boolean handles(@NonNull ByteBuffer source, @NonNull Options options) throws IOException  {
      return decoder.handlesBuffer(source);
    }
  }

  private static final class StreamDecoder implements ResourceDecoder<InputStream, Drawable> {
    private final AnimatedWebpDecoder decoder;

    StreamDecoder(AnimatedWebpDecoder decoder) {
      this.decoder = decoder;
    }

    @Override
    public Resource<Drawable> decode(@NonNull InputStream source, int width, int height,
        @NonNull Options options) throws IOException {
      // ImageDecoder.createSource has no InputStream overload, so the whole stream is read into a
      // ByteBuffer before decoding.
      ImageDecoder.Source src = ImageDecoder.createSource(ByteBufferUtil.fromStream(source));
      return decoder.decode(src, width, height, options);
    }

    @Override
    public boolean handles(@NonNull InputStream source, @NonNull Options options) throws IOException  {
      return decoder.handlesStream(source);
    }
  }
}
