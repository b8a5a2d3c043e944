/*
 * Declares leveled logging with two filters: a minimum level compared numerically against each
 * flag, and a bit switch selecting which flags are enabled.
 */
package cn.torvinor.datar.log;

/**
 * logger definition
 */
public interface Logger {
	/**
	 * One bit per flag in rising order, so in DefaultLogger setLevel(LEVEL_WARN) disables debug
	 * (0x02 < 0x08) but keeps warn, error and fatal, while setLevel(LEVEL_OFF) disables all of
	 * them.
	 */
	public final static int LEVEL_ALL = 0x01;
	public final static int LEVEL_DEBUG = 0x02;
	public final static int LEVEL_INFO = 0x04;
	public final static int LEVEL_WARN = 0x08;
	public final static int LEVEL_ERROR = 0x10;
	public final static int LEVEL_FATAL = 0x20;
	public final static int LEVEL_OFF = 0x40;

	public void setDelegator(LogDelegator delegator);
	
	public void setLevelSwith(int levelSwith);

	public void setLevel(int level);

	public void log(String msg);

	public String log(String msg, String... params);

	public void debug(String msg);

	public String debug(String msg, String... params);

	public void info(String msg);

	public String info(String msg, String... params);

	public void warn(String msg);

	public String warn(String msg, String... params);

	public void error(String msg);

	public String error(String msg, String... params);

	public void fatal(String msg);

	public String fatal(String msg, String... params);

	public boolean isLogOn();

	public boolean isDebugOn();

	public boolean isInfoOn();

	public boolean isWarnOn();

	public boolean isErrorOn();

	public boolean isFatalOn();

}
