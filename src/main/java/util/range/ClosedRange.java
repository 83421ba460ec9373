/*
 * Adds to Range a test of whether a given value lies in the range.
 */
package util.range;

public interface ClosedRange<T extends Comparable<? super T>> extends Range<T> {

    boolean contains(T value);
}
