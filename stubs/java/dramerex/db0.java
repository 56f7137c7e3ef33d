// Stand-in for an internal class of the Google mobile ads SDK (not served): it loads and shows no ad.
package dramerex;

import app.core.DependencyProvider;

/**
 * The SDK's component: the providers the loaders are built from.
 */
public final class db0 {
    public final hb1 h3 = hb1.a(new of1());
    public final db0 c = this;
    public final DependencyProvider u0 = new DependencyProvider();
    public final DependencyProvider h = new DependencyProvider();
    public final DependencyProvider t = new DependencyProvider();
    public final DependencyProvider S3 = new DependencyProvider();
    public final DependencyProvider G = new DependencyProvider();
    public final DependencyProvider d = new DependencyProvider();
    public final DependencyProvider b0 = new DependencyProvider();
    public final rg0 M0 = new rg0();
    public final rg0 u = new rg0();
    public final bb0 T3 = new bb0();
}
