// Stand-in for the ad SDK's empty provider (ad SDK internals, not served): it loads and shows no ad.
package app.core;

import dramerex.hb1;

public final class EmptyFactories {
    public static final hb1 none = hb1.a(null);
}
