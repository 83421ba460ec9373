/*
 * Exposes one shared Object, created when the class loads, for use as a marker.
 */
package app.serializer;

public final class Sentinel {

    private static final Object sentinel = new Object();

    public static final Object getSentinel() {
        return sentinel;
    }
}
