/*
 * Contract for drawing a carousel item at a point with a given position, scale and alpha, and for
 * drawing a bounds rectangle.
 */
package app.drawing;

import android.graphics.Canvas;
import android.graphics.RectF;

import app.carousel.layout.CarouselItem;

public interface CanvasRenderer {
    void draw(Canvas canvas, float x, float y, CarouselItem item, int position, float scaleFactor, int alpha);

    void drawBounds(Canvas canvas, RectF bounds);
}
