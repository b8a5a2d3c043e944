/*
 * Holds the pooling settings that TCPPluginUtils.setPoolConfiguration fills in from the shared
 * connection. Callers set the maximum connections, exhausted action, maximum wait and idle
 * timeout. Setting the idle timeout also fixes the eviction interval. minIdle, maxIdle and
 * testOnReturn have no setters, so they keep their initial values.
 */
package com.tibco.plugin.tcp;

/**
 *         TCPPoolConfig is used for Pooling Related configurations.
 */

public class TCPPoolConfig {

	/**
	 * These byte codes are what getExhaustedAction returns, and what toString prints.
	 */
	public static final byte WHEN_EXHAUSTED_FAIL  = 0;
	public static final byte WHEN_EXHAUSTED_BLOCK = 1;
	public static final byte WHEN_EXHAUSTED_GROW  = 2;
	
	private int maxConnections;
	private byte exhaustedAction;
	/**
	 * Stays at 10000 unless setMaxWait is called.
	 */
	private long maxWait = 10000;
	private boolean testOnBorrow = true;
	private boolean testOnReturn = false;

	private int minIdle = 0;
	private int maxIdle = 8;
	private long softMinEvictableIdleTimeMillis = -1;
	private long timeBetweenEvictionRunsMillis = -1;

	public void setMaxConnections(int maxConnections) {
		this.maxConnections = maxConnections;
	}

	/**
	 * The match is case-insensitive, so "block" gives BLOCK and "Fail" gives FAIL. Any other
	 * string, including "", gives GROW.
	 */
	public void setExhaustedAction(String exhaustedAction) {
		if (exhaustedAction.equalsIgnoreCase("BLOCK")){
			this.exhaustedAction = WHEN_EXHAUSTED_BLOCK;
		} else if(exhaustedAction.equalsIgnoreCase("FAIL")) {
			this.exhaustedAction = WHEN_EXHAUSTED_FAIL;
		} else {
			this.exhaustedAction = WHEN_EXHAUSTED_GROW;
		}
	}

	public long getSoftMinEvictableIdleTimeMillis() {
		return softMinEvictableIdleTimeMillis;
	}

	/**
	 * The eviction interval is always derived as twice this value. For example, 30000 gives 60000
	 * and -1 gives -2.
	 */
	public void setSoftMinEvictableIdleTimeMillis(
			long softMinEvictableIdleTimeMillis) {
		this.softMinEvictableIdleTimeMillis = softMinEvictableIdleTimeMillis;
		this.setTimeBetweenEvictionRunsMillis(2*softMinEvictableIdleTimeMillis);
	}

	 /**
	  * Private, so the interval can only change through the idle-timeout setter.
	  */
	 private void setTimeBetweenEvictionRunsMillis(
			long timeBetweenEvictionRunsMillis) {
		this.timeBetweenEvictionRunsMillis = timeBetweenEvictionRunsMillis;
	}

	public int getMinIdle() {
		return minIdle;
	}

	public int getMaxIdle() {
		return maxIdle;
	}

	public long getTimeBetweenEvictionRunsMillis() {
		return timeBetweenEvictionRunsMillis;
	}

	public void setMaxWait(long maxWait) {
		this.maxWait = maxWait;
	}

	public void setTestOnBorrow(boolean testOnBorrow) {
		this.testOnBorrow = testOnBorrow;
	}

	public int getMaxConnections() {
		return maxConnections;
	}

	public byte getExhaustedAction() {
		return exhaustedAction;
	}

	public long getMaxWait() {
		return maxWait;
	}

	public boolean isTestOnBorrow() {
		return testOnBorrow;
	}

	public boolean isTestOnReturn() {
		return testOnReturn;
	}

	@Override
	public String toString() {
		return "TCPPoolConfig [maxConnections=" + maxConnections
				+ ", exhaustedAction=" + exhaustedAction + ", maxWait="
				+ maxWait + ", testOnBorrow=" + testOnBorrow
				+ ", testOnReturn=" + testOnReturn + ", minIdle=" + minIdle
				+ ", maxIdle=" + maxIdle
				+ ", softMinEvictableIdleTimeMillis="
				+ softMinEvictableIdleTimeMillis
				+ ", timeBetweenEvictionRunsMillis="
				+ timeBetweenEvictionRunsMillis + "]";
	}

	
	
	

}
