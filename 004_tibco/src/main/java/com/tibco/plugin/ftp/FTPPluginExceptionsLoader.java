/*
 * Exposes five FTP exception element types (connection error, command execution, connection
 * timeout, get-files and put-files) through one lazily created instance. getInstance builds that
 * instance on its first call, and the constructor copies each element from the FTPEventData
 * singleton into static fields.
 */
package com.tibco.plugin.ftp;

import com.tibco.plugin.PluginExceptionLoader;
import com.tibco.xml.schema.SmElement;
import com.tibco.xml.schema.SmSchema;

public class FTPPluginExceptionsLoader extends PluginExceptionLoader
{

	private static String exceptionsModuleName = "FTPExceptions";

	private static String PLUGIN_EXCEPTION_SCHEMA = "com/tibco/plugin/ftp/ftpExceptions.xsd";

	private static FTPPluginExceptionsLoader instance = null;

	private static SmSchema schema;

	public static String FTP_CONNECTION_ERROR_EXCEPTION = "ConnectionErrorException";
	private static SmElement connectionErrorElement;

	public static String FTP_COMMAND_EXECUTION_EXCEPTION = "CommandExecutionException";
	private static SmElement commandExecutionElement;

	public static String FTP_CONNECTION_TIMEOUT_EXCEPTION = "ConnectionTimeoutException";
	private static SmElement connectionTimeoutElement;

	public static String FTP_GET_FILES_EXCEPTION = "GetFilesException";
	private static SmElement getFilesElement;

	public static String FTP_PUT_FILES_EXCEPTION = "PutFilesException";
	private static SmElement putFilesElement;

	public SmSchema getSchema()
	{
		return schema;
	}

	/**
	 * The element getters read static fields that only this constructor fills, so they return null
	 * until getInstance has run once.
	 */
	private FTPPluginExceptionsLoader()
	{
		connectionErrorElement = FTPEventData.getSingleton()
				.getConnectionErrorType();
		commandExecutionElement = FTPEventData.getSingleton()
				.getCommandExecutionErrorType();
		connectionTimeoutElement = FTPEventData.getSingleton()
				.getConnectionTimeoutErrorType();
		getFilesElement = FTPEventData.getSingleton().getGetErrorClass();
		putFilesElement = FTPEventData.getSingleton().getPutErrorClass();
	}

	public SmElement getConnectionErrorException()
	{
		return connectionErrorElement;
	}

	public SmElement getCommandExecutionException()
	{
		return commandExecutionElement;
	}

	public SmElement getConnectionTimeoutException()
	{
		return connectionTimeoutElement;
	}

	public SmElement getPutFilesException()
	{
		return putFilesElement;
	}

	public SmElement getGetFilesException()
	{
		return getFilesElement;
	}

	/**
	 * Creates the instance only when none exists yet; every later call returns that same object.
	 */
	public static FTPPluginExceptionsLoader getInstance()
	{
		if (instance == null)
		{
			instance = new FTPPluginExceptionsLoader();
		}
		return instance;
	}

    /**
     * Returns the loader of this object's runtime class, so resources resolve against the loader
     * that loaded the plugin.
     */
    protected ClassLoader getClassLoader()
    {
        return getClass().getClassLoader();
    }
}
