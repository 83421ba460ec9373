/*
 * Exposes four boolean state queries and a provider of GroupApplyTask instances.
 */
package util.throttle;

import javax.inject.Provider;

public interface FeatureFlags {

    boolean isEnabled();

    boolean isReady();

    boolean isActive();

    Provider<GroupApplyTask> getProvider();

    boolean isPaused();
}
