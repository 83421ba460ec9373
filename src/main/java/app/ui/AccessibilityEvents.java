/*
 * Creates an AccessibilityEvent of the given type through its public constructor.
 */
package app.ui;

import android.view.accessibility.AccessibilityEvent;

public final class AccessibilityEvents {

  public static AccessibilityEvent createEvent(int eventType) {
    return new AccessibilityEvent(eventType);
  }
}
