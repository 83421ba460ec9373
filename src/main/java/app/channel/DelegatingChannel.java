/*
 * Lets a Channel also act as O4.a_2 over E_2. Send, receive, poll, close, close handlers and
 * iteration are all passed straight to the delegate. Cancellation is applied both to the delegate
 * and to this object, with the same exception.
 */
package app.channel;

import O4.D0_2;

import java.util.concurrent.CancellationException;

import kotlinx.coroutines.JobCancellationException;

import r4.E_2;

/**
 * Channel coroutine that forwards channel operations to a delegate channel.
 */
public class DelegatingChannel<E> extends O4.a_2<E_2> implements Channel<E> {
    /**
     * Set once in the constructor. Every channel operation below forwards to it, and
     * ChannelCoroutine reads it through getDelegate.
     */
    private final Channel<E> delegate;

    public DelegatingChannel(w4.j_2 context, Channel<E> delegate, boolean parentJob, boolean propagateActive) {
        super(context, parentJob, propagateActive);
        this.delegate = delegate;
    }

    @Override
    public void T(Throwable cause) {
        // D0_2.T0 turns the cause into a CancellationException. The delegate is cancelled with it
        // before Q runs with that same exception.
        CancellationException exception = D0_2.T0(this, cause, null, 1, null);
        delegate.cancel(exception);
        Q(exception);
    }

    @Override
    public final void cancel(CancellationException cause) {
        // Returns early once isCancelled is true, so repeated cancel calls never reach T again.
        if (isCancelled()) {
            return;
        }

        // A null cause becomes a JobCancellationException with D0_2.A(this) as its message, no
        // cause and this object as the job, so T always gets a non-null exception.
        T(cause == null ? new JobCancellationException(D0_2.A(this), null, this) : cause);
    }

    @Override
    public Object receive(w4.f_2<? super E> continuation) {
        return delegate.receive(continuation);
    }

    /**
     * Returns this object rather than the delegate, so callers keep passing through the
     * cancellation handling here.
     */
    public final Channel<E> asChannel() {
        return this;
    }

    protected final Channel<E> getDelegate() {
        return delegate;
    }

    @Override
    public Object receiveCatching(w4.f_2<? super Q4.h_2<? extends E>> continuation) {
        // The delegate's result is captured before x4.b_2.f() runs and is returned unchanged.
        Object result = delegate.receiveCatching(continuation);
        x4.b_2.f();
        return result;
    }

    @Override
    public ChannelIterator<E> iterator() {
        return delegate.iterator();
    }

    @Override
    public Object send(E e) {
        return delegate.send(e);
    }

    @Override
    public void invokeOnClose(E4.l_2<? super Throwable, E_2> handler) {
        delegate.invokeOnClose(handler);
    }

    @Override
    public Object poll() {
        return delegate.poll();
    }

    @Override
    public boolean close(Throwable cause) {
        return delegate.close(cause);
    }

    @Override
    public Object sendSuspend(E e, w4.f_2<? super E_2> continuation) {
        return delegate.sendSuspend(e, continuation);
    }

    @Override
    public boolean isClosedForSend() {
        return delegate.isClosedForSend();
    }
}
