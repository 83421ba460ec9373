/*
 * Extends a5.c with methods that return child and type-parameter serializer arrays.
 * Defaults.emptyChildSerializers ignores its argument and returns EmptySerializers.EMPTY.
 */
package app.serializer;

public interface GeneratedSerializer<T> extends a5.c<T> {

    public abstract a5.c<?>[] childSerializers();

    a5.c<?>[] typeParametersSerializers();

    public static final class Defaults {

        public static <T> a5.c<?>[] emptyChildSerializers(GeneratedSerializer<T> generatedSerializer) {
            a5.c<?>[] result = EmptySerializers.EMPTY;
            return result;
        }
    }
}
