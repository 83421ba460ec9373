package app.serializer;

/**
 * Subclasses expose the backing array of type Array together with its current capacity.
 */
public abstract class CapacityBuffer<Array> {

    public abstract int getCapacity();

    public abstract Array getBuffer();

    public abstract void setCapacity(int newCapacity);

    // Bit 0 of the mask marks the capacity argument as omitted; the default then is one more than the current capacity.
    public static void ensureCapacity(CapacityBuffer buffer, int requiredCapacity, int defaultsMask, Object unused) {
        int newCapacity;
        // A non-null last argument is refused, so this static form cannot stand in for a super
        // call.
        if (unused != null) {
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: ensureCapacity");
        }
        if ((defaultsMask & 1) != 0) {
            // Example: a capacity of 8 with bit 0 set requests 9.
            newCapacity = buffer.getCapacity() + 1;
        } else {
            newCapacity = requiredCapacity;
        }
        // Called every time, even when newCapacity is not larger than the current capacity.
        buffer.setCapacity(newCapacity);
    }
}
