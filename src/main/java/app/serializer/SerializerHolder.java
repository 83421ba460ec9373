/*
 * Wraps one a5.c instance in a public final field.
 */
package app.serializer;

final class SerializerHolder<T> {

    public final a5.c<T> serializer;

    public SerializerHolder(a5.c<T> serializer) {
        this.serializer = serializer;
    }

}
