package cn.torvinor.datar.exception;

/**
 * Thrown by the JSON and XML parsers when the input can not be parsed.
 */
public class ParserException extends Exception {

	private static final long serialVersionUID = 6250147331860329315L;

	public ParserException(String message) {
		super(message);
	}

	/**
	 * Wraps a lower-level failure; the message is then the cause's toString.
	 */
	public ParserException(Throwable cause) {
		super(cause);
	}
}
