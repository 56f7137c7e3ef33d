// Stand-in for an internal class of the Google mobile ads SDK (not served): it loads and shows no ad.
package dramerex;

/**
 * Builder of a banner loader.
 */
public final class dd0 {
    public Object b;
    public Object c;
    public qw2 d;
    public Boolean f;
    public Object g;
    public Object h;

    public dd0(Object component, int kind) {
    }

    public void b(boolean flag) {
    }

    public ed0 a() {
        return new ed0();
    }
}
