/*
 * Holds one shared zero-length a5.c array for reuse.
 */
package app.serializer;

public final class EmptySerializers {

    public static final a5.c<?>[] EMPTY = new a5.c[0];

}
