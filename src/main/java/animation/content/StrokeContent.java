/*
 * Draws a stroke whose color, and optionally a color filter, come from keyframe animations, while
 * BaseStrokeContent handles width, dashes, opacity and the stroke drawing itself. The constructor
 * registers the color animation with the layer and listens to it. addValueCallback can later
 * replace the color's value or install, swap or remove a color filter animation, and draw applies
 * both to the paint before handing over to the base class.
 */
package animation.content;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;

import androidx.annotation.Nullable;

import com.airbnb.lottie.LottieDrawable;

import e.u_2;
import keyframe.BaseKeyframeAnimation;
import keyframe.IntegerKeyframeAnimation;
import keyframe.ValueCallbackKeyframeAnimation;
import layer.BaseLayer;
import model.StrokeModel;
import value.ValueCallback;

public class StrokeContent extends BaseStrokeContent {
 private final String name;
 private final boolean hidden;
 private final BaseLayer animationLayer;
 private final BaseKeyframeAnimation<Integer, Integer> colorAnimation;

 @Nullable
 private BaseKeyframeAnimation<ColorFilter, ColorFilter> colorFilterAnimation;

 public StrokeContent(LottieDrawable drawable, BaseLayer layer, StrokeModel stroke) {
 super(drawable, layer, stroke.getCapType().toPaintCap(), stroke.getJoinType().toPaintJoin(),
 stroke.getMiterLimit(), stroke.getOpacity(), stroke.getWidth(), stroke.getDashPattern(),
 stroke.getDashOffset());
 animationLayer = layer;
 name = stroke.getName();
 hidden = stroke.isHidden();
 colorAnimation = stroke.getColor().createAnimation();
 colorAnimation.addUpdateListener(this);
 layer.addAnimation(colorAnimation);
 }

 @Override
 public String getName() {
 return name;
 }

 @Override
 public void draw(Canvas canvas, Matrix parentMatrix, int parentAlpha) {
 if (hidden) {
 return;
 }
 // Relies on colorAnimation being an IntegerKeyframeAnimation; the cast throws otherwise.
 paint.setColor(((IntegerKeyframeAnimation) colorAnimation).getIntValue());
 if (colorFilterAnimation != null) {
 paint.setColorFilter(colorFilterAnimation.getValue());
 }
 super.draw(canvas, parentMatrix, parentAlpha);
 }

 @Override
 public <T> void addValueCallback(T property, @Nullable ValueCallback<T> callback) {
 // The base class sees every property first, so shared stroke properties are handled there.
 super.addValueCallback(property, callback);
 if (property == u_2.b) {
 colorAnimation.setValueCallback((ValueCallback<Integer>) callback);
 } else if (property == u_2.K) {
 if (colorFilterAnimation != null) {
 // The previous filter animation is detached from the layer before a new one takes its place, so
 // the layer stops advancing it.
 animationLayer.removeAnimation(colorFilterAnimation);
 }

 if (callback == null) {
 colorFilterAnimation = null;
 } else {
 colorFilterAnimation = new ValueCallbackKeyframeAnimation<>((ValueCallback<ColorFilter>) callback);
 colorFilterAnimation.addUpdateListener(this);
 animationLayer.addAnimation(colorFilterAnimation);
 }
 }
 }
}
