// Stand-in for Google mobile ads SDK internals (not served): string result callback.
package app.core;

public interface StringCallback {
    void onResult(String value);
}
