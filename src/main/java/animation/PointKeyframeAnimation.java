/*
 * Wraps a list of KeyframeValue keyframes as an animatable value; createAnimation hands the stored
 * keyframes to a new KeyframeValueAnimation on every call.
 */
package animation;

import keyframe.BaseKeyframeAnimation;
import keyframe.KeyframeValueAnimation;
import model.KeyframeValue;
import value.Keyframe;

import java.util.List;

public class PointKeyframeAnimation extends BaseAnimatableValue<KeyframeValue, KeyframeValue> {

    public PointKeyframeAnimation(List<Keyframe<KeyframeValue>> keyframes) {
        super(keyframes);
    }

    @Override
    public BaseKeyframeAnimation<KeyframeValue, KeyframeValue> createAnimation() {
        return new KeyframeValueAnimation(keyframes);
    }
}
