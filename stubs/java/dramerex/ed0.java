// Stand-in for an internal class of the Google mobile ads SDK (not served): it loads and shows no ad.
package dramerex;

/**
 * A banner loader's state; no ad result is ever provided.
 */
public final class ed0 {
    public final hb1 j = hb1.a(null);
}
