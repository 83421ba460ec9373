/*
 * Closes a resource at the end of a try block while keeping any earlier failure as the primary
 * one.
 */
package app.util.io;

import java.io.Closeable;

import exceptions.Throwables;

public final class Closeables {
    public static final void closeWithSuppressed(Closeable closeable, Throwable th) {
        try {
            if (closeable != null) {
                // With no earlier throwable, a close failure propagates; otherwise it is attached
                // to th as suppressed, so the original error is not lost.
                if (th == null) {
                    closeable.close();
                } else {
                    try {
                        closeable.close();
                    } catch (Throwable th2) {
                        Throwables.addSuppressed(th, th2);
                    }
                }
            }
        } catch (Throwable th3) {
            throw rethrowUnchecked(th3);
        }
    }

    // Rethrows any throwable, checked ones included, without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
