/*
 * A TaskFuture whose shouldSuppress answers false for every throwable; it passes parent and
 * context unchanged to the base constructor.
 */
package app.core;

public final class IgnoringTaskFuture extends TaskFuture {
    public IgnoringTaskFuture(final ParentTask parent, final TaskContext context) {
        super(parent, context);
    }

    @Override
    public final boolean shouldSuppress(Throwable t) {
        return false;
    }
}
