/*
 * Iterates ints from first toward last by step, ending after last, with hasNext answered from a
 * flag set in the constructor and cleared when last is returned.
 */
package util.range;

import java.util.NoSuchElementException;

import util.collect.AbstractIntIterator;

/**
 * An iterator over a progression of values of type `Int`.
 */
public final class IntProgressionIterator extends AbstractIntIterator {

    private final int step;
    private final int last;
    private boolean more;
    private int next;

    public IntProgressionIterator(int first, int last, int step) {
        this.step = step;
        this.last = last;
        // Empty when first lies past last in the step's direction; e.g. first 5, last 1, step 1
        // yields nothing.
        more = (step > 0 ? first <= last : first >= last);
        next = more ? first : last;
    }

    @Override
    public boolean hasNext() {
        return more;
    }

    @Override
    public int nextInt() {
        int value = next;
        // Returning last clears more; e.g. first 1, last 7, step 3 yields 1, 4, 7. For an empty
        // progression next was set to last, so the first call throws NoSuchElementException.
        if (value == last) {
            if (!more)
                throw new NoSuchElementException();
            more = false;
        } else {
            next += step;
        }
        return value;
    }

}
