/*
 * The receiving side of a channel: cancel, receive and receiveCatching taking a continuation, an
 * iterator and poll.
 */
package app.channel;

import java.util.concurrent.CancellationException;

/**
 * Receiving side of a channel.
 */
public interface ReceiveChannel<E> {
    void cancel(CancellationException cause);

    Object receive(w4.f_2<? super E> continuation);

    Object receiveCatching(w4.f_2<? super Q4.h_2<? extends E>> continuation);

    ChannelIterator<E> iterator();

    Object poll();

    final class ReceiveChannelDefaults {
        /**
         * Throws for any non-null marker. Otherwise bit 1 of defaultsMask replaces cause with null
         * before cancel runs, so mask 1 always cancels without a cause.
         */
        public static void cancelWithDefaults(ReceiveChannel receiveChannel, CancellationException cause, int defaultsMask, Object marker) {
            if (marker != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: cancel");
            }

            receiveChannel.cancel((defaultsMask & 1) != 0 ? null : cause);
        }
    }
}
