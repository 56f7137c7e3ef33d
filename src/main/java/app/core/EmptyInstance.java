/*
 * Provides one shared EmptyInstance of TypeBase with no members of its own.
 */
package app.core;

public final class EmptyInstance extends TypeBase {
	public static final EmptyInstance instance = new EmptyInstance();
}
