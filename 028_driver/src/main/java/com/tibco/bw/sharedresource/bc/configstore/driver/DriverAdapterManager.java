package com.tibco.bw.sharedresource.bc.configstore.driver;

import java.sql.Driver;

/**
 * The driver management class used by {@link DriverAdapter} to lookup and return real Driver to
 * callers
 */
public class DriverAdapterManager {

	/** Hide default constructor */
	private DriverAdapterManager() {
	}

	/**
	 * Null until setDriver is called, and no synchronization or volatile guards it.
	 */
	private static Driver driver;

	/**
	 * Initializing DriverAdapter here makes it register once this class is initialized (a class
	 * literal alone loads it without running its static block).
	 */
	private static Class<DriverAdapter> driverAdapterClass = DriverAdapter.class;
	static {
		try {
			Class.forName(driverAdapterClass.getName(), true, driverAdapterClass.getClassLoader());
		} catch (ClassNotFoundException e) {
			// it is this class's own neighbour
		}
	}

	/**
	 * Returns the driver
	 */
	public static Driver getDriver() {
		return driver;
	}

	/**
	 * Set the driver
	 */
	public static void setDriver(Driver driver) {
		DriverAdapterManager.driver = driver;
	}

}
