// Stand-in for Play Core / Play services tasks (not served): a finished task with its result.
package app.core;

public abstract class ValueType {
    public abstract boolean isSuccessful();

    public abstract Object getResult();

    public abstract Exception getException();

    public abstract ValueType addCompletionListener(OnCompleteHandler handler);
}
