/*
 * Wall-clock source in milliseconds since the epoch, available as a shared static instance and
 * through an injectable constructor.
 */
package app.viewutil;

import androidx.annotation.NonNull;

import javax.inject.Inject;

public class Clock {
    @NonNull
    private static Clock instance = new Clock();

    @NonNull
    public static Clock getInstance() {
        return Clock.instance;
    }

    @Inject
    public Clock() {
    }

    public long now() {
        return System.currentTimeMillis();
    }
}
