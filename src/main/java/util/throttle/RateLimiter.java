/*
 * Turns a key and a period into one fixed set of limit arguments for a LimiterBackend.
 */
package util.throttle;

import androidx.annotation.NonNull;

import java.util.concurrent.TimeUnit;

public class RateLimiter {

    @NonNull private final LimiterBackend limiter;

    public RateLimiter(@NonNull LimiterBackend limiter) {
        this.limiter = limiter;
    }

    public void throttle(@NonNull String key, long seconds, @NonNull TimeUnit unit) {
        // Passes the period in milliseconds, one token, a 10,000 ms timeout and a queue size of
        // 50; throttle("k", 2, SECONDS) gives a period of 2000.
        this.limiter.applyLimit(
                key,
                unit.toMillis(seconds),
                1,
                10_000,
                TimeUnit.MILLISECONDS,
                50
        );
    }

}
