// Stand-in for Play billing internals (not served): purchase listener.
package app.core;

public interface PurchaseListener {
}
