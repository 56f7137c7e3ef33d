// Stand-in for Google mobile ads SDK internals (not served): component class.
package app.core;

public final class KindThreeComponent {
}
