/*
 * Models a float interval with both ends included, implementing ClosedRange as a raw type so
 * contains takes any Comparable.
 */
package util.range;

/**
 * A range of values between two {@link Float} values, including both end values.
 */
final class FloatClosedRange implements ClosedRange {

    private final float start;
    private final float endInclusive;

    public FloatClosedRange(float start, float endInclusive) {
        this.start = start;
        this.endInclusive = endInclusive;
    }

    public boolean containsFloat(float value) {
        return (value >= start) && (value <= endInclusive);
    }

    @Override
    public Float getEndInclusive() {
        return endInclusive;
    }

    @Override
    public Float getStart() {
        return start;
    }

    @Override
    public boolean contains(Comparable value) {
        // The value is cast to Number, so a Comparable that is not a Number throws
        // ClassCastException.
        return containsFloat(((Number) value).floatValue());
    }

    public boolean isEmpty() {
        // Written as a negated <= so that a NaN bound also makes the range empty; e.g. start 2,
        // end 1 is empty.
        return !(start <= endInclusive);
    }

    @Override
    public boolean equals(Object other) {
        if (other instanceof FloatClosedRange) {
            // Any two empty ranges are equal whatever their bounds, which is why hashCode returns
            // -1 for every empty range.
            if (isEmpty() && ((FloatClosedRange) other).isEmpty())
                return true;
            // Non-empty ranges are equal only when both bounds match under float ==.
            return (start == ((FloatClosedRange) other).start) && (endInclusive == ((FloatClosedRange) other).endInclusive);
        }
        else return false;
    }

    @Override
    public int hashCode() {
        if (isEmpty())
            return -1;
        return 31 * Float.hashCode(start) + Float.hashCode(endInclusive);
    }

    @Override
    public String toString() {
        return start + ".." + endInclusive;
    }

}
