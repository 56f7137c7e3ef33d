// Stand-in for an item of a bundled library filter (lost name).
package app.support;

public class FilterItem {
}
