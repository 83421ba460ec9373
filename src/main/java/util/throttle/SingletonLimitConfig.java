/*
 * Injectable singleton LimitConfig with an empty constructor for the injector.
 */
package util.throttle;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public final class SingletonLimitConfig extends LimitConfig {

    @Inject
    public SingletonLimitConfig() {}
}
