package cn.torvinor.datar.log;

/**
 * logger holder definition
 */
public interface Loggable {
	/**
	 * Lets callers reach the logger of an object without knowing its type.
	 */
	public Logger getLogger();
}
