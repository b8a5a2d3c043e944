/*
 * Loads the plugin's exception schema from the classpath resource below and caches four element
 * definitions in static fields, which the exception classes read through the static getters.
 * Loading happens only in the private constructor, reached through getInstance. Until getInstance
 * has run once, or a setter has been called, every getter returns null. Because the fields are
 * static, a setter changes the cached element for every caller.
 */
package com.tibco.plugin.oracleebs.exception;

import com.tibco.plugin.PluginExceptionLoader;
import com.tibco.xml.schema.SmElement;
import com.tibco.xml.schema.SmSchema;

public class OracleEBSPluginExceptionsLoader extends PluginExceptionLoader {

	private static String PLUGIN_EXCEPTION_NAME =
			"ORACLEEBSPluginExceptions";

	private static String PLUGIN_EXCEPTION_SCHEMA =
			"com/tibco/plugin/oracleebs/OracleEBSExceptions.xsd";
	
	private static OracleEBSPluginExceptionsLoader instance;
	
	/**
	 * Shared by all instances. getSchema returns it, and it stays null until the constructor runs.
	 */
	private static SmSchema schema;
	public static SmElement oracleEBSPluginConnectionNotFoundException;
	public static SmElement oracleEBSPluginAQConnectionException;
	public static SmElement oracleEBSPluginSQLException;
	public static SmElement oracleEBSPluginTimeoutException;
	
	/**
	 * Fills the static fields, so each construction reloads the schema and replaces the cached
	 * elements. getInstance limits this to the first call.
	 */
	private OracleEBSPluginExceptionsLoader() {
		schema = loadSchema(PLUGIN_EXCEPTION_SCHEMA, PLUGIN_EXCEPTION_NAME);

		// Each element is fetched from the loaded schema by its name and cast to SmElement.
		oracleEBSPluginConnectionNotFoundException =
			(SmElement)schema.getComponent(1,"OracleEBSPluginConnectionNotFoundException");
		oracleEBSPluginAQConnectionException =
			(SmElement)schema.getComponent(1,"OracleEBSPluginAQConnectionException");
		oracleEBSPluginSQLException =
			(SmElement)schema.getComponent(1,"OracleEBSPluginSQLException");
		oracleEBSPluginTimeoutException =
				(SmElement)schema.getComponent(1,"OracleEBSPluginTimeoutException");
	}
	
	@Override
	public SmSchema getSchema() {
		return schema;
	}
	
	public static SmElement getOracleEBSPluginConnectionNotFoundException() {
		return oracleEBSPluginConnectionNotFoundException;
	}

	public static void setOracleEBSPluginConnectionNotFoundException(SmElement oracleEBSPluginConnectionNotFoundException) {
		OracleEBSPluginExceptionsLoader.oracleEBSPluginConnectionNotFoundException = oracleEBSPluginConnectionNotFoundException;
	}

	public static SmElement getOracleEBSPluginAQConnectionException() {
		return oracleEBSPluginAQConnectionException;
	}

	public static void setOracleEBSPluginAQConnectionException(SmElement oracleEBSPluginAQConnectionException) {
		OracleEBSPluginExceptionsLoader.oracleEBSPluginAQConnectionException = oracleEBSPluginAQConnectionException;
	}

	public static SmElement getOracleEBSPluginSQLException() {
		return oracleEBSPluginSQLException;
	}

	public static void setOracleEBSPluginSQLException(SmElement oracleEBSPluginSQLException) {
		OracleEBSPluginExceptionsLoader.oracleEBSPluginSQLException = oracleEBSPluginSQLException;
	}

	public static SmElement getOracleEBSPluginTimeoutException() {
		return oracleEBSPluginTimeoutException;
	}

	public static void setOracleEBSPluginTimeoutException(
			SmElement oracleEBSPluginTimeoutException) {
		OracleEBSPluginExceptionsLoader.oracleEBSPluginTimeoutException = oracleEBSPluginTimeoutException;
	}

	/**
	 * Creates the loader on the first call and returns that same instance afterwards. The
	 * exception classes' getExceptionType results depend on this call having happened.
	 */
	public static OracleEBSPluginExceptionsLoader getInstance() {
		if (instance==null){
			instance=new OracleEBSPluginExceptionsLoader();
		}
		return instance;
	}
	
	/**
	 * Overrides the base hook with the class loader of this object's class.
	 */
	@Override
	protected ClassLoader getClassLoader() {
		return getClass().getClassLoader();
	}

}
