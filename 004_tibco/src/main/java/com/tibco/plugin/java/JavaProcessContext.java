package com.tibco.plugin.java;

import java.io.Serializable;

/**
 * This is a java wrapper class for ProcessContext object checkin and checkout during
 * Java activity execution.
 */
public interface JavaProcessContext {
	
	/**
	 * Keys are plain strings; the implementation adds its own prefix.
	 */
	public void storeObject(String key, Serializable object);
	public Serializable getObject(String key);
}
