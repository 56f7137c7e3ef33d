package app.core;

/**
 * Single-value type whose string form is {@code kotlin.Unit}.
 */
public final class UnitValue {
	
	/** Singleton instance of {@link UnitValue}. */
	public static final UnitValue INSTANCE = new UnitValue();
	
	/**
	 * String representation.
	 *
	 * @return the string value.
	 */
	@Override
	public final String toString() {
		// Every instance returns the same fixed text.
		return "kotlin.Unit";
	}
}
