/*
 * Builds an androidx Transition for a view that appears or disappears, from an appearance whose e
 * field selects the kind, evaluating its h and b_5 values against div2View. Appearing reads the
 * end value from h and disappearing reads it from b_5; missing values fall back to defaults.
 */
package app.ui;

import J4.j_2;

import U1.g_2;
import U1.i_2;
import U1.o_2;

import a3.x2_2;

import androidx.transition.Transition;
import androidx.transition.Visibility;

public final class VisibilityTransitions {

  public static final Transition createTransition(x2_2 appearance,
      boolean appearing, M2.d div2View) {
    return buildTransition(appearance, appearing, div2View);
  }

  private static final Transition buildTransition(x2_2 appearance,
      boolean appearing, M2.d div2View) {
    // Any kind other than TRANSLATE, SCALE or NO_ANIMATION falls to default, which builds a g_2 in
    // MODE_IN or MODE_OUT.
    switch (appearance.e.b(div2View)) {
    default:
      final Float endAlpha = appearing ? clampAlpha((appearance.h != null) ? appearance.h.b(div2View) : null) : clampAlpha((appearance.b_5 != null) ? appearance.b_5.b(div2View) : null);
      int mode = appearing ? Visibility.MODE_IN : Visibility.MODE_OUT;
      // A null alpha gives 1.0; for example, appearing with h absent builds g_2(1.0) in MODE_IN.
      Visibility fade = new g_2(endAlpha == null ? 1.0F : endAlpha.floatValue());
      fade.setMode(mode);
      return fade;
    case TRANSLATE:
      final Float endSlide = appearing ? clampTranslation(appearance.h != null ? appearance.h.b(div2View) : null) : clampTranslation(appearance.b_5 != null ? appearance.b_5.b(div2View) : null);
      // The distance falls back to -1.0 and the factor to 0.0; the factor comes from the opposite
      // value, which is b_5 when appearing.
      final float distance = endSlide == null ? -1.0F : endSlide.floatValue();
      final Float size = appearing ? clampTranslation(appearance.b_5 != null ? appearance.b_5.b(div2View) : null) : clampTranslation(appearance.h != null ? appearance.h.b(div2View) : null);
      final float factor = size == null ? 0.0F : size.floatValue();
      return new o_2(distance, factor);
    case SCALE:
      final Float endScale = appearing ? clampScale(appearance.h != null ? appearance.h.b(div2View) : null) : clampScale(appearance.b_5 != null ? appearance.b_5.b(div2View) : null);
      return new i_2(endScale == null ? 1.0F : endScale.floatValue(), 0.0F, 0.0F, 6,
          null);
    // NO_ANIMATION returns null, so callers must accept a null transition.
    case NO_ANIMATION:
      return null;
    }
  }

  /**
   * Passes the float with bounds 0 and 1 to j_2.j; a null input gives null, so the caller's
   * default applies.
   */
  private static final Float clampAlpha(Double value) {
    if (value != null) {
      return j_2.j((float) value.doubleValue(), 0.0F, 1.0F);
    } else {
      return null;
    }
  }

  private static final Float clampTranslation(Double value) {
    if (value != null) {
      return j_2.j((float) value.doubleValue(), -1.0F, 1.0F);
    } else {
      return null;
    }
  }

  private static final Float clampScale(Double value) {
    if (value != null) {
      return j_2.c((float) value.doubleValue(), 0.0F);
    } else {
      return null;
    }
  }
}
