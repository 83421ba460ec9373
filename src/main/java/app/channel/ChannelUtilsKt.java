/*
 * Public entry points that forward cancellation to cancelWithCause and trySend to Q4.k_2.a.
 */
package app.channel;

public final class ChannelUtilsKt {
    public static final void cancelConsumed(ReceiveChannel<?> receiveChannel, Throwable cause) {
        ChannelCancelKt.cancelWithCause(receiveChannel, cause);
    }

    public static final <E> Object trySend(SendChannel<? super E> sendChannel, E element) {
        return Q4.k_2.a(sendChannel, element);
    }
}
