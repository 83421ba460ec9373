/*
 * Wraps an array as a fixed-size list backed by that array.
 */
package util.collect;

import java.util.Arrays;
import java.util.List;

class ArrayUtils {
    static <T> List<T> asList(T[] array) {
        return Arrays.asList(array);
    }
}
