package app.compat;

import api34.Api34Service;
import platform.PlatformCompat;
import service.PlatformService;

/**
 * Compatibility helper that returns an API 34 specific implementation when the
 * SDK level is unknown or at least 34.
 */
public class ApiLevelCompat extends PlatformCompat {

  private final boolean isApiLevelAtLeast(int minApiLevel) {
    Integer apiLevel = ApiLevelHolder.sdkInt;
    // An unknown SDK level counts as new enough, so the API 34 service is chosen.
    return apiLevel == null || apiLevel >= minApiLevel;
  }

  @Override
  public PlatformService createService() {
    if (isApiLevelAtLeast(34)) {
      return new Api34Service();
    }
    return super.createService();
  }

  /**
   * The reflective read happens once, when this holder class is first initialised.
   */
  private static final class ApiLevelHolder {

    public static final ApiLevelHolder INSTANCE = new ApiLevelHolder();
    public static final Integer sdkInt;

    // Reads Build.VERSION.SDK_INT by reflection; null when unavailable or not positive.
    static {
      Integer sdk = null;
      try {
        String className = "android.os.Build$VERSION";
        Class<?> clazz = Class.forName(className);
        Object res = clazz.getField("SDK_INT").get((Object) null);
        sdk = (res instanceof Integer) ? (Integer) res : null;
      } catch (Throwable th) {}

      // Zero or negative values are treated as unknown.
      sdkInt = sdk != null && sdk > 0 ? sdk : null;
    }
  }
}
