/*
 * Abstract base that joins BaseModel with the Lifecycle interface and declares nothing of its own.
 */
package app.support;

public abstract class BaseHolder
        extends BaseModel
        implements Lifecycle {
}
