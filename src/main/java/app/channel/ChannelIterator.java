package app.channel;

/**
 * Iterator over the elements of a {@link ReceiveChannel}.
 */
public interface ChannelIterator<E> {
    E next();

    /**
     * Takes a continuation, so the result is an Object rather than a plain boolean.
     */
    Object hasNext(w4.f_2<? super Boolean> continuation);
}
