package ccc71.errors;

/**
 * Unchecked counterpart of AppException; it also carries only a message.
 */
public class AppRuntimeException extends RuntimeException {

	/**
	 * <p>Constructor for AppRuntimeException.</p>
	 *
	 * @param message a {@link java.lang.String} object.
	 */
	public AppRuntimeException(String message) {
		super(message);
	}
}
