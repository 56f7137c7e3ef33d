/*
 * Builds a static int array sized by the count from RefreshTypeUtils.getRefreshTypes(2). Entries 0
 * and 1 are set to 1 and 2, and every other entry stays 0.
 */
package app.core;

public abstract class RuleTables {
    public static final int[] ordinals;

    static {
        int[] values = new int[RefreshTypeUtils.getRefreshTypes(2).length];
        try {
            values[0] = 1;
        } catch (NoSuchFieldError e) {
        }

        try {
            values[1] = 2;
        } catch (NoSuchFieldError e) {
        }

        ordinals = values;
    }
}
