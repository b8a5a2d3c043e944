package cn.torvinor.datar.exception;

/**
 * Unchecked failure of a model factory, mostly a wrapped {@link ValidationException}.
 */
public class FactoryException extends RuntimeException {

	private static final long serialVersionUID = -3527043196082317481L;

	public FactoryException(String message) {
		super(message);
	}

	/**
	 * The message becomes the cause's toString, since RuntimeException derives it from the cause.
	 */
	public FactoryException(Throwable cause) {
		super(cause);
	}
}
