package util.collect;

import util.collect.base.Tagged;

import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * Base class for read-only iterators. Subclasses implement computeNext(), which
 * either calls setNext(value) when a value is available or endOfData() when
 * there are no more values.
 */
public abstract class StatefulIterator<T> implements Iterator<T>, Tagged {

    // No value has been computed yet
    private static final int STATE_NOT_READY = 0;

    // The next value is available
    private static final int STATE_READY = 1;

    // The data source is exhausted
    private static final int STATE_DONE = 2;

    // computeNext() neither supplied a value nor signalled the end
    private static final int STATE_FAILED = 3;

    // Current state of the iterator
    private int state = STATE_NOT_READY;

    // The next value to be returned by next()
    private T nextValue;

    /**
     * Calls computeNext() and returns true if it supplied a value.
     */
    private final boolean tryToComputeNext() {
        // FAILED is set first, so a computeNext that throws or returns without setNext or
        // endOfData leaves the iterator failed.
        state = STATE_FAILED;
        computeNext();
        return state == STATE_READY;
    }

    /**
     * Computes the next value; must call setNext(value) or endOfData().
     */
    protected abstract void computeNext();

    /**
     * Signals that no more values are available.
     */
    protected final void endOfData() {
        state = STATE_DONE;
    }

    /**
     * Sets the next value to be returned by the iterator and marks it as ready.
     */
    protected final void setNext(T value) {
        this.nextValue = value;
        state = STATE_READY;
    }

    @Override
    public boolean hasNext() {
        switch (state) {
            case STATE_DONE:
                return false;
            case STATE_READY:
                return true;
            case STATE_NOT_READY:
                // computeNext runs at most once per value; repeated hasNext calls reuse the ready
                // value.
                return tryToComputeNext();
            default:
                // Reached only after an earlier computeNext left the FAILED state in place.
                throw new IllegalArgumentException("hasNext called when the iterator is in the FAILED state.");
        }
    }

    /**
     * Returns the next value, computing it first if needed.
     *
     * @throws NoSuchElementException If the iteration has no more elements.
     */
    @Override
    public T next() {
        if (state == STATE_READY) {
            // The value is handed out; the next one has not been computed yet
            state = STATE_NOT_READY;
            return nextValue;
        }

        // Unlike hasNext, next retries computeNext from FAILED; DONE or no value yields
        // NoSuchElementException.
        if (state == STATE_DONE || !tryToComputeNext()) throw new NoSuchElementException();

        // Mark the value consumed so the following call computes a fresh one.
        state = STATE_NOT_READY;
        return nextValue;
    }

    @Override
    public void remove() {
        // Always throws; these iterators never remove elements.
        throw new UnsupportedOperationException("Operation is not supported for read-only collection");
    }
}
