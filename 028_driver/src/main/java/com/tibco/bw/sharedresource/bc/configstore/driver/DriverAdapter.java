package com.tibco.bw.sharedresource.bc.configstore.driver;

import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.Properties;
import java.util.logging.Logger;

/**
 * Stands in for the real JDBC driver held by DriverAdapterManager, so DriverManager can resolve
 * URLs before that driver is known. Every Driver method forwards to it; acceptsURL and connect
 * decline the URL if none is set, and the other methods fail.
 */
public class DriverAdapter implements Driver {

	static {
		// The class registers one instance of itself with DriverManager when first loaded. A
		// failed registration leaves the class usable but unregistered.
		try {
			/** Register this object as jdbc driver to driver manager */
			DriverManager.registerDriver(new DriverAdapter());
		} catch (SQLException e) {
			// Registration failure is ignored
		}
	}

	@Override
	public boolean acceptsURL(String url) throws SQLException {
		Driver driver = DriverAdapterManager.getDriver();
		return driver != null && driver.acceptsURL(url);
	}

	@Override
	public Connection connect(String url, Properties info) throws SQLException {
		Driver driver = DriverAdapterManager.getDriver();
		if (driver == null)
			return null;
		return driver.connect(url, info);
	}

	@Override
	public int getMajorVersion() {
		return getDriver().getMajorVersion();
	}

	@Override
	public int getMinorVersion() {
		return getDriver().getMinorVersion();
	}

	@Override
	public DriverPropertyInfo[] getPropertyInfo(String url, Properties info) throws SQLException {
		return getDriver().getPropertyInfo(url, info);
	}

	@Override
	public boolean jdbcCompliant() {
		return getDriver().jdbcCompliant();
	}

	@Override
	public Logger getParentLogger() throws SQLFeatureNotSupportedException {
		return getDriver().getParentLogger();
	}

	/** Looks up and returns the real driver */
	private Driver getDriver() {
		// The field is read twice; if it changes between reads, the returned driver may differ
		// from the checked one, or be null.
		if (DriverAdapterManager.getDriver() == null) {
			// Unchecked, so callers of the remaining Driver methods get a RuntimeException when no
			// driver is set.
			throw new RuntimeException("Driver not found.");
		} else
			return DriverAdapterManager.getDriver();
	}

}
