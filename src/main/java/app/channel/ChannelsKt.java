/*
 * Builds a channel from a capacity, an overflow policy and an undelivered-element callback,
 * choosing between Q4.b_2 and Q4.m_2 by capacity and policy.
 */
package app.channel;

import r4.E_2;

public final class ChannelsKt {
    public static <E> Channel<E> createChannel(int capacity, BufferOverflow onBufferOverflow, E4.l_2<? super E, E_2> onUndeliveredElement) {
        switch (capacity) {
            // -2 uses Channel.DEFAULT's buffer size when suspending. With a dropping policy it
            // builds m_2 of size 1 instead.
            case -2:
                boolean suspend = onBufferOverflow == BufferOverflow.SUSPEND;
                if (suspend)
                    return new Q4.b_2<>(Channel.DEFAULT.getDefaultBufferSize(), onUndeliveredElement);
                else
                    return new Q4.m_2<>(1, onBufferOverflow, onUndeliveredElement);
            // -1 accepts only SUSPEND and then builds m_2 of size 1 with DROP_OLDEST, so any other
            // policy throws here.
            case -1:
                if (onBufferOverflow != BufferOverflow.SUSPEND) {
                    throw new IllegalArgumentException("CONFLATED capacity cannot be used with non-default onBufferOverflow");
                }
                return new Q4.m_2<>(1, BufferOverflow.DROP_OLDEST, onUndeliveredElement);
            // 0 with SUSPEND gives b_2 of capacity 0. A dropping policy gets m_2 of size 1, not 0.
            case 0:
                suspend = onBufferOverflow == BufferOverflow.SUSPEND;
                if (suspend)
                    return new Q4.b_2<>(0, onUndeliveredElement);
                else
                    return new Q4.m_2<>(1, onBufferOverflow, onUndeliveredElement);
            // Integer.MAX_VALUE ignores onBufferOverflow and always builds b_2.
            case Integer.MAX_VALUE:
                return new Q4.b_2<>(Integer.MAX_VALUE, onUndeliveredElement);
            // Any other capacity is used as the size as given. For example, 10 with DROP_LATEST
            // gives m_2(10, DROP_LATEST, callback).
            default:
                suspend = onBufferOverflow == BufferOverflow.SUSPEND;
                if (suspend)
                    return new Q4.b_2<>(capacity, onUndeliveredElement);
                else
                    return new Q4.m_2<>(capacity, onBufferOverflow, onUndeliveredElement);
        }
    }

    /**
     * Each set bit in defaultsMask replaces one argument: 1 sets capacity to 0, 2 sets SUSPEND and
     * 4 drops the callback. The marker is never read. For example, mask 7 reaches case 0 with
     * SUSPEND and yields b_2(0, null).
     */
    public static Channel createChannel(int capacity, BufferOverflow onBufferOverflow, E4.l_2 onUndeliveredElement, int defaultsMask, Object marker) {
        if ((defaultsMask & 1) != 0) {
            capacity = 0;
        }

        if ((defaultsMask & 2) != 0) {
            onBufferOverflow = BufferOverflow.SUSPEND;
        }

        if ((defaultsMask & 4) != 0) {
            onUndeliveredElement = null;
        }

        return ChannelsKt.createChannel(capacity, onBufferOverflow, onUndeliveredElement);
    }
}
