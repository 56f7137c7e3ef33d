// Stand-in for a list controller of a bundled library (lost name): holds the list's adapter.
package app.core;

public class ListController {
    public Object adapter;
}
