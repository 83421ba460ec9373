/*
 * The sending side of a channel: send, sendSuspend with a continuation, close with an optional
 * cause, close handlers and a closed-for-send check.
 */
package app.channel;

import r4.E_2;

public interface SendChannel<E> {
    Object send(E element);

    void invokeOnClose(E4.l_2<? super Throwable, E_2> handler);

    boolean close(Throwable cause);

    Object sendSuspend(E element, w4.f_2<? super E_2> continuation);

    boolean isClosedForSend();

    final class SendChannelDefaults {
        /**
         * Throws for any non-null marker. Bit 1 of defaultsMask clears cause, so
         * ChannelCoroutine's mask 1 closes without one.
         */
        public static boolean closeWithDefaults(SendChannel<?> sendChannel, Throwable cause, int defaultsMask, Object marker) {
            if (marker != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: close");
            }

            if ((defaultsMask & 1) != 0) {
                cause = null;
            }

            return sendChannel.close(cause);
        }
    }
}
