/*
 * Handle for a started image load that the caller can cancel.
 */
package app.image;

public interface ImageRequest {
    void cancel();
}
