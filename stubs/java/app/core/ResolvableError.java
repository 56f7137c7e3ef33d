// Stand-in for Play Core / Play services tasks (not served): an error the user can resolve.
package app.core;

public class ResolvableError extends Exception {
    public void resolve() {
    }
}
