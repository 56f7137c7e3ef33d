// Stand-in for an internal class of the Google mobile ads SDK (not served): it loads and shows no ad.
package dramerex;

/**
 * A provider of one given instance.
 */
public final class hb1 {
    public final Object instance;

    private hb1(Object instance) {
        this.instance = instance;
    }

    public static hb1 a(Object instance) {
        return new hb1(instance);
    }

    public Object get() {
        return instance;
    }
}
