/*
 * Declares a final subclass of IntRangeBase that adds no members of its own.
 */
package util.range;

public final class EmptyRange extends IntRangeBase {

}
