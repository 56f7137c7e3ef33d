// Stand-in for an internal class of the Google mobile ads SDK (not served): it loads and shows no ad.
package dramerex;

public final class gu0 {
    private static final db0 component = new db0();

    /**
     * The SDK's component.
     */
    public static Object a() {
        return component;
    }
}
