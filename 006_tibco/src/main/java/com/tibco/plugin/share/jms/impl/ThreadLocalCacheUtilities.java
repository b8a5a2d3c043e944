/*
 * Reads and writes per-thread values in one of two places: the calling thread's own
 * ThreadLocalVariables map, or the engine context's thread-local store. The Object-keyed pair
 * throws IllegalAccessException when the current thread does not implement ThreadLocalVariables.
 * The String-keyed getter and the ThreadResource setter delegate to Engine.getEngineContext().
 */
package com.tibco.plugin.share.jms.impl;

import com.tibco.pe.core.Engine;
import com.tibco.pe.core.ThreadLocalVariables;
import com.tibco.pe.plugin.ThreadResource;

public class ThreadLocalCacheUtilities {

	public static Object getThreadLocalVariable(Object name) throws Exception {
		Object v = null;
		Thread t = Thread.currentThread();
		if (t instanceof ThreadLocalVariables) {
			v = ((ThreadLocalVariables) t).getThreadLocalVariables().get(name);
		} else {
			throw new IllegalAccessException(
					"getThreadLocalVariable not invoked correctly");
		}
		return v;
	}

	public static void setThreadLocalVariable(Object name, Object v)
			throws Exception {
		Thread t = Thread.currentThread();
		if (t instanceof ThreadLocalVariables) {
			((ThreadLocalVariables) t).getThreadLocalVariables().put(name, v);
		} else {
			throw new IllegalAccessException(
					"setThreadLocalVariable not invoked correctly");
		}
	}

	/**
	 * This overload is more specific than the Object one, so any call with a String-typed key
	 * resolves here.
	 */
	public static Object getThreadLocalVariable(String key) throws Exception {
		return Engine.getEngineContext().getThreadLocalVariable(key);
	}

	public static void setThreadLocalVariabe(ThreadResource pooledObject,
			String key) throws Exception {
		Engine.getEngineContext().setThreadLocalVariable(pooledObject, key);
	}

}
