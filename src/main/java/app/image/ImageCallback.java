/*
 * Receives image load events on the UI thread. Every hook is an empty default, so subclasses
 * override only the events they need.
 */
package app.image;

import android.graphics.drawable.PictureDrawable;

import androidx.annotation.NonNull;
import androidx.annotation.UiThread;

public class ImageCallback {
    @UiThread
    public void onResourceReady(@NonNull ImageResult result) {
    }

    @UiThread
    public void onSvgReady(@NonNull PictureDrawable drawable) {
    }

    @UiThread
    public void onLoadStarted() {

    }
}
