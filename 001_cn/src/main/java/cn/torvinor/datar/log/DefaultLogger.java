package cn.torvinor.datar.log;

import cn.torvinor.datar.util.Strings;

/**
 * default logger writes logs to std output, and error and fatal logs to the
 * std error stream, unless a delegator is set
 * <p>
 * 'level' is the lowest level which is logged; 'level switch' is a bit mask of
 * the LEVEL_* flags which are enabled, 0 enables every level. If the LEVEL_OFF
 * bit is set in the switch, plain log output is closed.
 * </p>
 * 
 * <pre>
 * setLevelSwith(LEVEL_ERROR | LEVEL_FATAL);	//only error and fatal info
 * setLevel(LEVEL_OFF);	//no log info is processed
 * </pre>
 */
public class DefaultLogger implements Logger {
	private LogDelegator delegator;

	/**
	 * Starts at LEVEL_ALL, so every level is on until setLevel raises it.
	 */
	private int level = 1;

	/**
	 * 0 means no switch filter; any nonzero mask enables only the flags it holds.
	 */
	private int level_swith = 0;

	@Override
	public void setDelegator(LogDelegator delegator) {
		this.delegator = delegator;
	}

	@Override
	public void setLevel(int level) {
		this.level = level;
	}

	@Override
	public void setLevelSwith(int levelSwith) {
		// Only the seven LEVEL_* bits are kept, e.g. 0x1FF becomes 0x7F.
		this.level_swith = 0x7f & levelSwith;
	}

	public void log(String msg) {
		if (delegator != null) {
			delegator.log(msg);
		} else {
			// Null messages are dropped only on this path; a delegator receives them as given.
			if (msg == null) {
				return;
			}
			if (isLogOn()) {
				System.out.println(msg);
			}
		}
	}

	public void debug(String msg) {
		if (delegator != null) {
			delegator.debug(msg);
		} else {
			if (isDebugOn()) {
				// Goes through log, so LEVEL_OFF in the switch or a level above LEVEL_ALL silences
				// debug output even when debug itself is on.
				log(msg);
			}
		}
	}

	public void info(String msg) {
		if (delegator != null) {
			delegator.info(msg);
		} else {
			if (isInfoOn()) {
				log(msg);
			}
		}

	}

	public void warn(String msg) {
		if (delegator != null) {
			delegator.warn(msg);
		} else {
			if (isWarnOn()) {
				log(msg);
			}
		}
	}

	public void error(String msg) {
		if (delegator != null) {
			delegator.error(msg);
		} else {
			if (isErrorOn()) {
				// Error output skips isLogOn, so LEVEL_OFF in the switch does not silence it; only
				// level and the error bit do.
				System.err.println(msg);
			}
		}

	}

	public void fatal(String msg) {

		if (delegator != null) {
			delegator.fatal(msg);
		} else {
			if (isFatalOn()) {
				// Fatal is printed by error, so it also needs isErrorOn; a switch of only
				// LEVEL_FATAL prints nothing.
				error(msg);
			}
		}
	}

	public boolean isLogOn() {
		// Any level above 1 closes plain log, since LEVEL_ALL is the lowest flag.
		if (LEVEL_ALL < level) {
			return false;
		}
		// Here the OFF bit disables output, the reverse of the other checks where a set bit
		// enables.
		if (level_swith != 0 && (level_swith & LEVEL_OFF) == LEVEL_OFF) {
			return false;
		}
		return true;
	}

	public boolean isDebugOn() {
		// Levels compare as numbers: level 0x08 turns off debug (0x02) and info (0x04) but keeps
		// warn and higher.
		if (LEVEL_DEBUG < level) {
			return false;
		}
		if (level_swith != 0 && (level_swith & LEVEL_DEBUG) != LEVEL_DEBUG) {
			return false;
		}
		return true;
	}

	public boolean isInfoOn() {

		if (LEVEL_INFO < level) {
			return false;
		}
		if (level_swith != 0 && (level_swith & LEVEL_INFO) != LEVEL_INFO) {
			return false;
		}
		return true;
	}

	public boolean isWarnOn() {

		if (LEVEL_WARN < level) {
			return false;
		}
		if (level_swith != 0 && (level_swith & LEVEL_WARN) != LEVEL_WARN) {
			return false;
		}
		return true;
	}

	public boolean isErrorOn() {

		if (LEVEL_ERROR < level) {
			return false;
		}
		if (level_swith != 0 && (level_swith & LEVEL_ERROR) != LEVEL_ERROR) {
			return false;
		}
		return true;
	}

	public boolean isFatalOn() {

		if (LEVEL_FATAL < level) {
			return false;
		}
		if (level_swith != 0 && (level_swith & LEVEL_FATAL) != LEVEL_FATAL) {
			return false;
		}
		return true;
	}

	@Override
	public String log(String msg, String... params) {
		// The merged text is returned even when nothing is printed, so callers can reuse it, e.g.
		// for an exception message.
		msg = Strings.mergeParams(msg, params);
		log(msg);
		return msg;
	}

	@Override
	public String debug(String msg, String... params) {
		msg = Strings.mergeParams(msg, params);
		debug(msg);
		return msg;
	}

	@Override
	public String info(String msg, String... params) {
		msg = Strings.mergeParams(msg, params);
		info(msg);
		return msg;
	}

	@Override
	public String warn(String msg, String... params) {
		msg = Strings.mergeParams(msg, params);
		warn(msg);
		return msg;
	}

	@Override
	public String error(String msg, String... params) {
		msg = Strings.mergeParams(msg, params);
		error(msg);
		return msg;
	}

	@Override
	public String fatal(String msg, String... params) {
		msg = Strings.mergeParams(msg, params);
		fatal(msg);
		return msg;
	}
}
