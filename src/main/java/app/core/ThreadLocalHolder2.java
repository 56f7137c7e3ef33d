/*
 * Class initialization sets slotIndex to 0 and creates four ThreadLocal instances in a local
 * array.
 */
package app.core;

public abstract class ThreadLocalHolder2 {
    public static final int slotIndex;

    static {
        slotIndex = 0;
        ThreadLocal[] slots = new ThreadLocal[4];
        for (int i = 0; i < 4; ++i) {
            slots[i] = new ThreadLocal();
        }
    }
}
