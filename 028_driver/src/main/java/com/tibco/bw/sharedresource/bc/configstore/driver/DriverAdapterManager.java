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
	 * Referencing DriverAdapter here makes it load, and so register, once this class is
	 * initialized.
	 */
	private static Class<DriverAdapter> driverAdapterClass = DriverAdapter.class;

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
