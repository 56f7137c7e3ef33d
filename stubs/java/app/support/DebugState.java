// Stand-in for Google Play Billing (library not served): purchase update listener handed to the client; no update ever comes.
package app.support;

public final class DebugState {
}
