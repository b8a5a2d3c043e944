/*
 * Calls recovery-related methods on a connection factory by reflection, looking the factory class
 * up by name at run time, so there is no compile-time dependency on it. recoverUFOConnection lets
 * every reflection failure propagate to the caller. setUFOBlockingOnRecovery turns any failure
 * into a false result.
 */
package com.tibco.plugin.share.jms.impl;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import javax.jms.Connection;

public class UFOUtils {

	private static final String CONNECTION_CLASS_NAME = "javax.jms.Connection";
	private static final String UFO_FACTORY_CLASS_NAME = "com.tibco.tibems.ufo.TibjmsUFOConnectionFactory";
	private static final String RECOVER_CONNECTION_METHOD = "recoverConnection";
	private static final String SET_BLOCKING_ON_RECOVERY_METHOD = "setBlockingOnRecovery";
	
    public static void recoverUFOConnection (Connection connection, Object connectionFactory) throws ClassNotFoundException, SecurityException, NoSuchMethodException, IllegalArgumentException, IllegalAccessException, InvocationTargetException {
        Class[] parameterTypes = new Class[1];
        parameterTypes[0] = Class.forName(CONNECTION_CLASS_NAME);
        Method method = (Class.forName(UFO_FACTORY_CLASS_NAME)).getMethod(RECOVER_CONNECTION_METHOD, parameterTypes);
        Object[] arguments = new Object[1];
        arguments[0] = connection;
        // The method lookup runs before this check, so a missing factory class throws
        // ClassNotFoundException even when connection is null.
        if (connection == null) return;
        // If connectionFactory is not an instance of the looked-up class, Method.invoke throws
        // IllegalArgumentException.
        method.invoke(connectionFactory, arguments );
        
    }
    public static boolean setUFOBlockingOnRecovery (Object connectionFactory, boolean bl) {
    	boolean success = true;
    	Class[] parameterTypes = new Class[1];
    	try {
	        parameterTypes[0] = Boolean.TYPE;
	        Method method = (Class.forName(UFO_FACTORY_CLASS_NAME)).getMethod(SET_BLOCKING_ON_RECOVERY_METHOD, parameterTypes);
	        Object[] arguments = new Object[1];
	        arguments[0] = Boolean.valueOf(bl);
	        method.invoke(connectionFactory, arguments );
    	} catch (Exception e) {
    		success = false;
    	}
    	return success;
    }
}
