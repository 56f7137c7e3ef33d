/*
 * Abstract Resources subclass whose constructor passes null to the single-argument platform
 * constructor.
 */
package app.core;

import android.content.res.Resources;

public abstract class ResourcesBase extends Resources
{
    protected ResourcesBase()
    {
        super(null);
    }
}
