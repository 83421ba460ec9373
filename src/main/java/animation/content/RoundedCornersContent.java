package animation.content;

import android.graphics.PointF;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.airbnb.lottie.LottieDrawable;

import java.util.ArrayList;
import java.util.List;

import curve.CurveVertex;
import keyframe.BaseKeyframeAnimation;
import layer.BaseLayer;
import model.RoundedCornersModel;
import model.ShapeData;

/**
 * Rounds the sharp corners of a shape by replacing each corner with a bezier curve
 * whose size follows the animated radius.
 */
public class RoundedCornersContent implements ShapeModifier, BaseKeyframeAnimation.AnimationListener {
 /**
  * Rounds sharp corners only; smooth points keep their curve. The returned ShapeData is shared
  * between calls, so its contents change on the next modifyShape.
  */
 private final String name;
 private final BaseKeyframeAnimation<Float, Float> radius;
 private final LottieDrawable drawable;

 @Nullable
 private ShapeData cachedShape;

 public RoundedCornersContent(LottieDrawable drawable, BaseLayer layer, RoundedCornersModel cornerRadius) {
 this.drawable = drawable;
 name = cornerRadius.getName();
 radius = cornerRadius.getRadius().createAnimation();
 layer.addAnimation(radius);
 radius.addUpdateListener(this);
 }

 @Override
 public void onValueChanged() {
 drawable.invalidateSelf();
 }

 @Override
 public void setContents(List<Content> contentsBefore, List<Content> contentsAfter) {
 }

 @Override
 public ShapeData modifyShape(ShapeData shape) {
 List<CurveVertex> vertices = shape.getCurves();
 // Zero, one or two vertices give no corner to round.
 if (vertices.size() <= 2) {
 // Shapes with two vertices or fewer are left unchanged.
 return shape;
 }

 float r = radius.getValue();

 // A zero radius returns the input as is and allocates nothing.
 if (r == 0) {
 return shape;
 }

 // obtainShape sizes the output to match this loop, which advances vIndex by 2 per sharp corner
 // and by 1 otherwise.
 ShapeData newShape = obtainShape(shape);
 newShape.setInitialPoint(shape.getInitialPoint().x, shape.getInitialPoint().y);
 List<CurveVertex> newVertices = newShape.getCurves();
 boolean isClosed = shape.isClosed();
 int vIndex = 0;
 for (int i = 0; i < vertices.size(); i++) {
 CurveVertex curveVertex = vertices.get(i);
 CurveVertex prevVertex = vertices.get(floorMod(i - 1, vertices.size()));
 CurveVertex prevPrevVertex = vertices.get(floorMod(i - 2, vertices.size()));

 // For an open shape, vertex 0 has no incoming curve, so the initial point stands in for both
 // previous tangents.
 PointF prevInTangent = i == 0 && !isClosed ? shape.getInitialPoint() : prevVertex.getInTangent();
 PointF prevOutTangent = i == 0 && !isClosed ? prevInTangent : prevVertex.getOutTangent();
 PointF p = curveVertex.getPosition();
 PointF prevPrevInTangent = prevPrevVertex.getInTangent();
 PointF inTangent = curveVertex.getInTangent();
 // If the previous in/out tangents of the curve equal the position of the point, then the corner is sharp.
 // However, if the shape is open and has a single point, that point is not treated as a sharp corner.
 boolean sharpCorner = prevOutTangent.equals(prevInTangent) && p.equals(prevInTangent) &&
 !(!shape.isClosed() && i == 0 && i == vertices.size() - 1);
 if (!sharpCorner) {
 CurveVertex newVertex = newVertices.get(floorMod(vIndex - 1, newVertices.size()));
 CurveVertex currentVertex = newVertices.get(vIndex);
 newVertex.setOutTangent(prevVertex.getOutTangent().x, prevVertex.getOutTangent().y);
 newVertex.setPosition(prevVertex.getInTangent().x, prevVertex.getInTangent().y);
 currentVertex.setInTangent(curveVertex.getInTangent().x, curveVertex.getInTangent().y);
 vIndex++;
 continue;
 }

 float pointXDiff = prevInTangent.x - prevPrevInTangent.x;
 float pointYDiff = prevInTangent.y - prevPrevInTangent.y;

 float inTangentXDiff = inTangent.x - p.x;
 float inTangentYDiff = inTangent.y - p.y;

 // The rounding never reaches further than half of each neighbouring segment.
 float pointDistance = (float) Math.hypot(pointXDiff, pointYDiff);
 float inTangentDistance = (float) Math.hypot(inTangentXDiff, inTangentYDiff);
 // Both ratios are capped at .5 so corners sharing a segment never overlap. Example: r = 10 on a
 // 40-long side gives .25, 10 units from the corner; on a 12-long side 10/12 is capped to .5, 6
 // units.
 float pointDistanceRatio = Math.min(r / pointDistance, .5f);
 float inTangentDistanceRatio = Math.min(r / inTangentDistance, .5f);

 // Calculate the two points where the rounded corner starts and ends, one on each side of the corner.
 float fromShrinkX = p.x;
 float fromShrinkY = p.y;
 // toX1/toY1 lie on the incoming segment, toX2/toY2 on the outgoing one.
 float toX1 = prevInTangent.x - pointXDiff * pointDistanceRatio;
 float toY1 = prevInTangent.y - pointYDiff * pointDistanceRatio;
 float toX2 = fromShrinkX + inTangentXDiff * inTangentDistanceRatio;
 float toY2 = fromShrinkY + inTangentYDiff * inTangentDistanceRatio;

 // Magic circle numbers that are used to create a good approximation of a quarter circle with a bezier curve.
 float circleConstantSmoothness = .5519f;
 // Each control point sits 55.19% of the way from its end point toward the corner. Example: toX1 =
 // 10, corner x = 0 gives control1X = 4.481.
 float control1X = (toX1 - circleConstantSmoothness * (toX1 - fromShrinkX));
 float control1Y = (toY1 - circleConstantSmoothness * (toY1 - fromShrinkY));
 float control2X = (toX2 - circleConstantSmoothness * (toX2 - fromShrinkX));
 float control2Y = (toY2 - circleConstantSmoothness * (toY2 - fromShrinkY));

 // At vIndex 0, the index vIndex - 1 wraps to the last new vertex, which ends the path before the
 // first corner.
 CurveVertex newVertex = newVertices.get(floorMod(vIndex - 1, newVertices.size()));
 CurveVertex currentVertex = newVertices.get(vIndex);
 newVertex.setOutTangent(toX1, toY1);
 newVertex.setPosition(toX1, toY1);
 // The shape began at the old corner, so its start moves to where the first rounding begins.
 if (i == 0) {
 newShape.setInitialPoint(toX1, toY1);
 }
 currentVertex.setInTangent(control1X, control1Y);
 // The second vertex of the pair receives the arc's end as its in-tangent.
 newVertex = newVertices.get(vIndex + 1);
 currentVertex.setOutTangent(control2X, control2Y);
 currentVertex.setPosition(toX2, toY2);
 newVertex.setInTangent(toX2, toY2);
 vIndex = vIndex + 2;
 }
 return newShape;
 }

 public BaseKeyframeAnimation<Float, Float> getRadius() {
 return radius;
 }

 private static int floorDiv(int x, int y) {
 // Integer division truncates toward zero; this rounds toward negative infinity instead.
 int r = x / y;
 // if the signs are different and modulo not zero, round down
 if ((x ^ y) < 0 && (r * y != x)) {
 r--;
 }
 return r;
 }

 private static int floorMod(int x, int y) {
 // Example: floorMod(-1, 4) gives 3, so index -1 wraps to the last vertex; the % operator would
 // give -1.
 return x - floorDiv(x, y) * y;
 }

 @NonNull
 private ShapeData obtainShape(ShapeData shapeData) {
 List<CurveVertex> vertices = shapeData.getCurves();
 boolean isClosed = shapeData.isClosed();
 int vIndex = 0;
 for (int i = vertices.size() - 1; i >= 0; i--) {
 CurveVertex curveVertex = vertices.get(i);
 CurveVertex prevVertex = vertices.get(floorMod(i - 1, vertices.size()));

 PointF prevInTangent = i == 0 && !isClosed ? shapeData.getInitialPoint() : prevVertex.getInTangent();
 PointF prevOutTangent = i == 0 && !isClosed ? prevInTangent : prevVertex.getOutTangent();
 PointF p = curveVertex.getPosition();
 // A lone point in an open shape counts as one vertex even when it is sharp.
 boolean sharpCorner = !shapeData.isClosed() && i == 0 && i == vertices.size() - 1;
 // Each sharp corner needs two vertices, every other point needs one.
 if (!prevOutTangent.equals(prevInTangent)
 || !p.equals(prevInTangent)
 || sharpCorner) {
 vIndex += 1;
 } else {
 vIndex += 2;
 }
 }
 // The cached shape is rebuilt only when the vertex count changes.
 if (cachedShape == null || cachedShape.getCurves().size() != vIndex) {
 List<CurveVertex> newVertices = new ArrayList<>(vIndex);
 for (int i = 0; i < vIndex; i++) {
 newVertices.add(new CurveVertex());
 }
 cachedShape = new ShapeData(new PointF(), false, newVertices);
 }
 cachedShape.setClosed(isClosed);
 return cachedShape;
 }
}
