// Stand-in for Google mobile ads SDK internals (not served): completion listener.
package app.core;

public interface CompletionListener {
}
