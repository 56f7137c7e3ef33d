/*
 * Takes a boolean to complete with and returns a UnitValue.
 */
package app.core;

public interface CompletionResolver {
	UnitValue complete(boolean value);
}
