/*
 * A DelegatingChannel whose b1 and c1 hooks close the delegate channel, with or without a cause.
 */
package app.channel;

import O4.I_2;

import r4.E_2;

final class ChannelCoroutine<E> extends DelegatingChannel<E> implements ActiveChannel<E> {
    public ChannelCoroutine(w4.j_2 context, Channel<E> channel) {
        super(context, channel, true, true);
    }

    @Override
    protected void b1(Throwable cause, boolean isCancellation) {
        // The delegate is closed with the cause. Only when that close returns false and this is
        // not a cancellation are the context and cause handed to I_2.a.
        boolean close = getDelegate().close(cause);

        if(!close && !isCancellation)
            I_2.a(getContext(), cause);
    }

    @Override
    protected void c1(E_2 unit) {
        // Mask bit 1 makes closeWithDefaults replace the cause with null, so the delegate is
        // closed without one.
        SendChannel.SendChannelDefaults.closeWithDefaults(getDelegate(), null, 1, null);
    }

    @Override
    public boolean isActive() {
        return super.isActive();
    }
}
