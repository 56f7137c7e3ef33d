/*
 * Empty class with no fields, methods or behavior.
 */
package ccc71.pkg;

public class Placeholder {
}
