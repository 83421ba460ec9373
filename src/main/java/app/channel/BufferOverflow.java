package app.channel;

/**
 * What a channel does when its buffer is full.
 */
public enum BufferOverflow {
    /**
     * Suspend on buffer overflow.
     */
    SUSPEND,

    /**
     * Drop the oldest element from the buffer.
     */
    DROP_OLDEST,

    /**
     * Drop the latest element.
     */
    DROP_LATEST;

    /**
     * Built once from values() when the enum is initialized; every getEntries call returns this
     * same object.
     */
    private static final y4.a_2<BufferOverflow> ENTRIES = y4.b_2.a(values());

    public static y4.a_2<BufferOverflow> getEntries() {
        return ENTRIES;
    }
}
