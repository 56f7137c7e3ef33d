// Stand-in for a list item of a bundled library (lost name).
package app.core;

public class ListItem {
}
