// Stand-in for an internal class of the Google mobile ads SDK (not served): it loads and shows no ad.
package dramerex;

/**
 * A cached provider; the modules it wraps build nothing, so it provides null.
 */
public final class gj0 {
    public gj0(Object provider) {
    }

    public Object get() {
        return null;
    }
}
