/*
 * Combines J_2 with SendChannel and exposes its sending side through asChannel.
 */
package app.channel;

import O4.J_2;

public interface ActiveChannel<E> extends J_2, SendChannel<E> {
    SendChannel<E> asChannel();
}
