/*
 * Declares a single method that maps a K4.c context to an a5.c.
 */
package app.serializer;

public interface SerializerProvider<T> {

    public abstract a5.c<T> serializerOf(K4.c<Object> context);

}
