package cn.torvinor.datar.exception;

/**
 * Unchecked failure of a validator: a name, key or value that can not be used.
 */
public class ValidationException extends RuntimeException {

	private static final long serialVersionUID = 1718406219652340372L;

	/**
	 * There is only a message form; no cause is carried.
	 */
	public ValidationException(String message) {
		super(message);
	}
}
