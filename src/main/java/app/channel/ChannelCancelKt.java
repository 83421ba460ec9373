/*
 * Turns any failure cause into a cancellation of a receive channel.
 */
package app.channel;

import O4.l0_2;

import java.util.concurrent.CancellationException;

final class ChannelCancelKt {
    public static final void cancelWithCause(ReceiveChannel<?> receiveChannel, Throwable cause) {
        // Stays null when cause is null, so the channel is cancelled without a cause.
        CancellationException exception = null;
        if(cause != null) {
            if (cause instanceof CancellationException) {
                // Preserve original cancellation info
                exception = (CancellationException) cause;
            }

            // Any cause that is not a CancellationException is passed to l0_2.a along with the
            // consumer-failure message.
            if(exception == null)
                exception = l0_2.a("Channel was consumed, consumer had failed", cause);
        }

        receiveChannel.cancel(exception);
    }
}
