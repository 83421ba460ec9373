/*
 * Joins the sending and receiving interfaces and holds the shared default buffer size that
 * ChannelsKt uses for capacity -2.
 */
package app.channel;

import T4.G_2;

/**
 * Channel that can both send and receive elements.
 */
public interface Channel<E> extends SendChannel<E>, ReceiveChannel<E> {
    Channel.DefaultBuffer DEFAULT = Channel.DefaultBuffer.INSTANCE;

    final class DefaultBuffer {
        static final DefaultBuffer INSTANCE = new DefaultBuffer();
        /**
         * Computed once when DefaultBuffer loads, from G_2.b given the property key, 64, 1 and
         * 2147483646.
         */
        private static final int defaultBufferSize = G_2.b("kotlinx.coroutines.channels.defaultBuffer", 64, 1, 2147483646);

        private DefaultBuffer() {
        }

        public final int getDefaultBufferSize() {
            return defaultBufferSize;
        }
    }
}
