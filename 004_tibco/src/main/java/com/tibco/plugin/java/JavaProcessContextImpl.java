package com.tibco.plugin.java;

import com.tibco.pe.plugin.ActivityException;
import com.tibco.pe.plugin.ProcessContext;

import java.io.Serializable;

/**
 * This is a java wrapper class for ProcessContext object checkin and checkout during
 * Java activity execution.
 */
public class JavaProcessContextImpl implements JavaProcessContext {

	ProcessContext processContext = null;
	public static final String BW_CHECKIN_PREFIX = "BWJavaProcessContext";
	/**
	 * Prefix for objects checked in by advice; the activity reads these but may never overwrite
	 * them.
	 */
	public static final String BWAA_CHECKIN_PREFIX = "BWAABw5AspectProcessContext";
	
	private JavaProcessContextImpl() {
		
	}
	public JavaProcessContextImpl(ProcessContext processContext) {
		this.processContext = processContext;
	}

	/**
	 * stores the object by key. Throws UnsupportedOperationException if an object with the same key
	 * was already checked in by advice.
	 */
	@Override
	public void storeObject(String key, Serializable value) {	
		try {
			// Refuses to shadow an object checked in by advice under the same key.
			if (processContext.getCheckedObject(BWAA_CHECKIN_PREFIX + key) != null)
				throw new UnsupportedOperationException("Object checked in by advice found. Cannot overwrite the object");	
			processContext.checkinObject(value,BW_CHECKIN_PREFIX + key);
		} catch (ActivityException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Gets the object checked in by the BW Java activity code, if not found, 
	 * get the object checked in from the Aspect advice.
	 */
	@Override
	public Serializable getObject(String key) {		
		Serializable obj = null;
		try {
			// Objects stored by the activity take precedence over objects stored by advice under
			// the same key.
			obj = processContext.getCheckedObject(BW_CHECKIN_PREFIX + key);
			if (obj != null)
				return obj;
			obj = processContext.getCheckedObject(BWAA_CHECKIN_PREFIX + key);
		} catch (ActivityException e) {
			e.printStackTrace();
		}
		return obj;
	}
	
	public Serializable removeProcessObject (String key) {
		Serializable returnObject = null;
		try {
			// Removes the activity copy if one exists; the advice copy is removed only when no
			// activity copy was found.
			returnObject = processContext.removeCheckedObject(BW_CHECKIN_PREFIX + key);
			if (returnObject != null)
				return returnObject;
			returnObject = processContext.removeCheckedObject(BWAA_CHECKIN_PREFIX + key);
			return returnObject;
		} catch (ActivityException e) {
			System.out.println("Bw5AspectProcessContext.removeProcessObject: exception message = " + e.getMessage());
			e.printStackTrace();
		}
		return null;
	}
}
