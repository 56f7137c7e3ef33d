// Stand-in for an internal class of the Google mobile ads SDK (not served): it loads and shows no ad.
package dramerex;

public final class v80 {
    public v80(Object... deps) {
    }
}
