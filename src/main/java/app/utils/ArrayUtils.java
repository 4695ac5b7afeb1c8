/*
 * Null-safe emptiness test for string arrays: a null array and a zero-length array both count as
 * empty.
 */
package app.utils;

public final class ArrayUtils {

    public static boolean isEmpty(String[] array) {
        return (array == null) || (array.length == 0);
    }
}
