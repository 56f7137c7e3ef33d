// Stand-in for an internal class of the Google mobile ads SDK (not served): it loads and shows no ad.
package dramerex;

import app.core.Scope;

/**
 * The ad loader and the scope its loads run in.
 */
public final class of1 {
    public final Scope b = new Scope();
}
