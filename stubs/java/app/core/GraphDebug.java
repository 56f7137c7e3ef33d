// Stand-in for shared checks of the bundled libraries (lost name): null checks and an empty completion listener.
package app.core;

public final class GraphDebug implements OnCompleteHandler {
    public static void failNull(String message) {
        throw new NullPointerException(message);
    }

    @Override
    public void onComplete(ValueType task) {
    }
}
