/*
 * Shared empty iterable: iterator always returns Kotlin's EmptyIterator, and drop with any
 * position returns the same INSTANCE, since nothing is left to drop.
 */
package coroutines.flow;

import java.util.Iterator;

import kotlin.collections.EmptyIterator;

final class EmptyIterable implements ElementIterable<Object>, IndexedIterable<Object> {
    public static final EmptyIterable INSTANCE = new EmptyIterable();

    private EmptyIterable() { }

    @Override
    public EmptyIterable drop(int position) {
        return INSTANCE;
    }

    @Override
    public Iterator iterator() {
        return EmptyIterator.INSTANCE;
    }
}
