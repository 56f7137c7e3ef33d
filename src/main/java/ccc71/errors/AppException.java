package ccc71.errors;

/**
 * Checked exception that carries only a message; no cause is kept.
 */
public class AppException extends Exception {

	/**
	 * <p>Constructor for AppException.</p>
	 *
	 * @param message a {@link java.lang.String} object.
	 */
	public AppException(String message) {
		super(message);
	}

}
