/*
 * Turns an animated shape into an Android Path for drawing, and keeps that path until the shape
 * animation or a registered trim path reports a change. setContents puts the simultaneous trim
 * paths from earlier contents into pathMerger and gives every other earlier shape modifier to the
 * shape animation, which applies them to each value. getPath then copies the animated path, sets
 * even-odd fill and lets the merger trim it.
 */
package animation.content;

import android.graphics.Path;

import com.airbnb.lottie.LottieDrawable;

import java.util.ArrayList;
import java.util.List;

import keyframe.BaseKeyframeAnimation;
import keyframe.ShapeKeyframeAnimation;
import layer.BaseLayer;
import model.ShapePathModel;
import model.TrimPathModel;

public class ShapePath implements PathContent, BaseKeyframeAnimation.AnimationListener {
 private final Path path = new Path();
 private final LottieDrawable drawable;
 private final ShapeKeyframeAnimation shapeAnimation;
 private final String name;
 private final boolean hidden;
 /**
  * While true, getPath returns path as it is without rebuilding it; invalidateShape sets it back
  * to false.
  */
 private boolean pathDirty;
 private final TrimPathGroup pathMerger = new TrimPathGroup();

 public ShapePath(LottieDrawable drawable, BaseLayer layer, ShapePathModel shape) {
 name = shape.getName();
 this.drawable = drawable;
 hidden = shape.isHidden();
 shapeAnimation = shape.getShapePath().createAnimation();
 layer.addAnimation(shapeAnimation);
 shapeAnimation.addUpdateListener(this);
 }

 @Override
 public void onValueChanged() {
 invalidateShape();
 }

 @Override
 public void setContents(List<Content> contentsBefore, List<Content> contentsAfter) {
 List<ShapeModifier> pathGroups = null;
 for (int i = 0; i < contentsBefore.size(); i++) {
 Content content = contentsBefore.get(i);
 if (content instanceof TrimPathContent
 && ((TrimPathContent) content).getType() == TrimPathModel.Type.SIMULTANEOUSLY) {
 TrimPathContent trimPath = (TrimPathContent) content;
 pathMerger.addTrimPath(trimPath);
 // Listening to the trim path sends its changes to onValueChanged, so the kept path is rebuilt.
 trimPath.addListener(this);
 } else if (content instanceof ShapeModifier) {
 if (pathGroups == null) {
 pathGroups = new ArrayList<>();
 }
 pathGroups.add((ShapeModifier) content);
 }
 }
 // Passes null, not an empty list, when no modifier comes before this shape.
 shapeAnimation.setShapeModifiers(pathGroups);
 }

 private void invalidateShape() {
 pathDirty = false;
 drawable.invalidateSelf();
 }

 @Override
 public Path getPath() {
 if (pathDirty) {
 return path;
 }

 path.reset();

 if (hidden) {
 pathDirty = true;
 return path;
 }

 Path shapePath = shapeAnimation.getValue();
 // The flag stays false here, so each later call retries and returns the reset, empty path until a
 // value exists.
 if (shapePath == null) {
 return path;
 }
 path.set(shapePath);
 path.setFillType(Path.FillType.EVEN_ODD);
 pathMerger.apply(path);
 pathDirty = true;
 return path;
 }
}
