package util.throttle;

import androidx.annotation.NonNull;

import java.util.concurrent.TimeUnit;

/**
 * Backend that applies a limit for a key.
 */
public interface LimiterBackend {

    /**
     * refillPeriodMs is always milliseconds; timeout is read in timeoutUnit.
     */
    void applyLimit(
            @NonNull String key,
            long refillPeriodMs,
            long maxTokens,
            long timeout,
            @NonNull TimeUnit timeoutUnit,
            int maxQueueSize
    );
}
