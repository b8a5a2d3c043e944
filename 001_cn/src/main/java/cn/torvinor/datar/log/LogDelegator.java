/*
 * Lets a subclass take over the six single-message calls, which DefaultLogger forwards to; its
 * parameter overloads merge text first.
 */
package cn.torvinor.datar.log;

/**
 * default logger delegator definition
 */
public abstract class LogDelegator extends DefaultLogger {

	public abstract void log(String msg);

	public abstract void debug(String msg);

	public abstract void info(String msg);

	public abstract void warn(String msg);

	public abstract void error(String msg);

	public abstract void fatal(String msg);
}
