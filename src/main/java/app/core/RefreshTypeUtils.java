package app.core;

/**
 * Small string helpers.
 */
public final class RefreshTypeUtils {
    /** A builder holding first followed by second. */
    public static StringBuilder joinBuilder(String first, String second) {
        return new StringBuilder(first).append(second);
    }

    /** The values of an int-backed enum of count constants: 1 to count, in order. */
    public static int[] getRefreshTypes(int count) {
        int[] result = new int[count];
        for (int i = 0; i < count; i++) {
            result[i] = i + 1;
        }
        return result;
    }

    /** Position, from 0, of a value of an int-backed enum. */
    public static int getRefreshTypeId(int value) {
        return value - 1;
    }
}
