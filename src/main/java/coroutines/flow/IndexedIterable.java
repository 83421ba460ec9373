/*
 * Iterable that can also produce another iterable from a position through drop.
 */
package coroutines.flow;

public interface IndexedIterable<T> extends ElementIterable<T> {
    ElementIterable<T> drop(int position);
}
