/*
 * Declares a final, empty subclass of Preconditions2 that adds no members.
 */
package app.core;

public final class CompatTextField extends Preconditions2
{
}
