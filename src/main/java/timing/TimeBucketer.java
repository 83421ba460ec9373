/*
 * Sorts a time value into coarse buckets and returns the lower bound of its bucket; negative
 * values map to 0.
 */
package timing;

import androidx.annotation.VisibleForTesting;

public final class TimeBucketer {

    private static long roundDown(long value, long multiplier) {
        // Integer division truncates, so the remainder is dropped: roundDown(1234, 200) is 6 * 200
        // = 1200.
        return (value / multiplier) * multiplier;
    }

    // Rounds down to a step that grows with the value, capped at 50000
    @VisibleForTesting
    public static final long bucketTime(long time) {
        if (time < 0) {
            return 0L;
        } else if (time < 100L) {
            // Below 100 the step is 20, so 37 becomes 20 and 99 becomes 80.
            return TimeBucketer.roundDown(time, 20L);
        } else if (time < 1000L) {
            return TimeBucketer.roundDown(time, 100L);
        } else if (time < 2000L) {
            return TimeBucketer.roundDown(time, 200L);
        } else if (time < 5000L) {
            return TimeBucketer.roundDown(time, 500L);
        } else if (time < 10000L) {
            return TimeBucketer.roundDown(time, 1000L);
        } else if (time < 20000L) {
            return TimeBucketer.roundDown(time, 2000L);
        } else if (time < 50000L) {
            return TimeBucketer.roundDown(time, 5000L);
        } else {
            return 50000L;
        }
    }

}
