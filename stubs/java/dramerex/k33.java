// Stand-in for an internal class of the Google mobile ads SDK (not served): a listener registry.
package dramerex;

import java.util.ArrayList;

public final class k33 {
    public final Object f = new Object();
    public final ArrayList e = new ArrayList();
}
