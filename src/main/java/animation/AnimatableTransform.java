/*
 * Holds up to nine optional animated properties of a layer transform (anchor, position, scale,
 * rotation, skew, skew angle and three opacities) and hands them out unchanged through getters. It
 * yields no drawable content of its own; createTransform instead builds a
 * TransformKeyframeAnimation from this object, which can read the parts back through the getters.
 */
package animation;

import android.graphics.PointF;

import androidx.annotation.Nullable;

import animation.content.Content;
import keyframe.TransformKeyframeAnimation;
import layer.BaseLayer;
import model.ContentModel;

public class AnimatableTransform implements ContentModel {
    @Nullable
    private final AnimatablePathValue anchorPoint;
    @Nullable
    private final AnimatableValue<PointF, PointF> position;
    @Nullable
    private final AnimatableScaleValue scale;
    @Nullable
    private final AnimatableFloatValue rotation;
    /**
     * Integer-valued, unlike skewAngle, which is a float.
     */
    @Nullable
    private final AnimatableIntegerValue skew;
    @Nullable
    private final AnimatableFloatValue startOpacity;
    @Nullable
    private final AnimatableFloatValue endOpacity;
    @Nullable
    private final AnimatableFloatValue skewAngle;
    @Nullable
    private final AnimatableFloatValue opacity;

    /**
     * Every part is null here, so each getter returns null and callers must handle an absent
     * property.
     */
    public AnimatableTransform() {
        this(null, null, null, null, null, null, null, null, null);
    }

    /**
     * Arguments are positional and five of them share the AnimatableFloatValue type, so swapping
     * rotation, startOpacity, endOpacity, skewAngle or opacity compiles but mixes up properties;
     * skew sits fifth and skewAngle eighth.
     */
    public AnimatableTransform(@Nullable final AnimatablePathValue anchorPoint,
                               @Nullable final AnimatableValue<PointF, PointF> position,
                               @Nullable final AnimatableScaleValue scale,
                               @Nullable final AnimatableFloatValue rotation,
                               @Nullable AnimatableIntegerValue skew,
                               @Nullable final AnimatableFloatValue startOpacity,
                               @Nullable final AnimatableFloatValue endOpacity,
                               @Nullable AnimatableFloatValue skewAngle,
                               @Nullable final AnimatableFloatValue opacity) {
        this.anchorPoint = anchorPoint;
        this.position = position;
        this.scale = scale;
        this.rotation = rotation;
        this.skew = skew;
        this.startOpacity = startOpacity;
        this.endOpacity = endOpacity;
        this.skewAngle = skewAngle;
        this.opacity = opacity;
    }

    /**
     * Always returns null: the transform adds no Content to the layer, and its effect comes
     * through createTransform instead.
     */
    @Override
    @Nullable
    public Content toContent(com.airbnb.lottie.n_2 lottieDrawable, BaseLayer baseLayer) {
        return null;
    }

    /**
     * Each call builds a new animation over this same object; nothing is cached, so two calls give
     * two independent animations.
     */
    public TransformKeyframeAnimation createTransform() {
        return new TransformKeyframeAnimation(this);
    }

    @Nullable
    public AnimatablePathValue getAnchorPoint() {
        return anchorPoint;
    }

    @Nullable
    public AnimatableFloatValue getEndOpacity() {
        return endOpacity;
    }

    @Nullable
    public AnimatableIntegerValue getSkew() {
        return skew;
    }

    @Nullable
    public AnimatableValue<PointF, PointF> getPosition() {
        return position;
    }

    @Nullable
    public AnimatableFloatValue getRotation() {
        return rotation;
    }

    @Nullable
    public AnimatableScaleValue getScale() {
        return scale;
    }

    @Nullable
    public AnimatableFloatValue getSkewAngle() {
        return skewAngle;
    }

    @Nullable
    public AnimatableFloatValue getOpacity() {
        return opacity;
    }

    @Nullable
    public AnimatableFloatValue getStartOpacity() {
        return startOpacity;
    }

}
