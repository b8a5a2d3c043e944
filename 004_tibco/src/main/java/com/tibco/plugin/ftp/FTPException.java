/*
 * Exception for the FTP plugin that hands message codes and their arguments to PluginException,
 * whose message bundle is registered under the BW-FTP prefix when the class is initialized. The
 * constructors take a message with zero to eight separate arguments or an array, an optional
 * cause, and an optional XiNode for plugin monitoring. The static getMessage helpers format a code
 * through MessageBundleManager.
 */
package com.tibco.plugin.ftp;

import com.tibco.plugin.PluginException;
import com.tibco.share.log.MessageBundleManager;
import com.tibco.xml.datamodel.XiNode;

/**
 * Locale specific exception class.
 */

public class FTPException extends PluginException
{

    /**
     * Bundle name and prefix that the static block below passes to addResourceBundle.
     */
    static String messageBundleName = "com.tibco.plugin.ftp.MessageCode";
    static String bundlePrefix = "BW-FTP";
	
    // Constructors
	public FTPException(String message)
	{
	    super(message);
	}

	public FTPException(String message, Object p1)
	{
		super(message, p1);
	}

	public FTPException(String message, Object p1, Object p2)
	{
		super(message, p1, p2);
	}

	public FTPException(String message, Object p1, Object p2, Object p3)
	{
		super(message, p1, p2, p3);
	}

	public FTPException(String message, Object p1, Object p2, Object p3, Object p4)
	{
		super(message, p1, p2, p3,p4);
	}

	public FTPException(String message, Object p1, Object p2, Object p3, Object p4, Object p5)
	{
		super(message, p1, p2, p3, p4, p5);
	}

	public FTPException(String message, Object p1, Object p2, Object p3, Object p4, Object p5, Object p6)
	{
		super(message, p1, p2, p3, p4, p5, p6);
	}

	public FTPException(String message, Object p1, Object p2, Object p3, Object p4, Object p5, Object p6, Object p7)
	{
		super(message, p1, p2, p3, p4, p5, p6, p7);
	}

	public FTPException(String message, Object p1, Object p2, Object p3, Object p4, Object p5, Object p6, Object p7, Object p8)
	{
		super(message, p1, p2, p3, p4, p5, p6, p7, p8);
	}

	public FTPException(String message, Object[] params)
	{
		super(message, params);
	}

	public FTPException(Throwable cause, String message)
	{
		super(cause, message);
	}

	public FTPException(Throwable cause, String message, Object p1)
	{
		super(cause, message, p1);
	}

	public FTPException(Throwable cause, String message, Object p1, Object p2)
	{
		super(cause, message, p1, p2);
	}
    
    /**
     * 
     * @param messageCode the message on the Exception.
     */
    public FTPException(String messageCode, XiNode pluginMonitoringNode) {
        // The arguments reach the superclass in reverse order, node first and then the message
        // code.
        super (pluginMonitoringNode, messageCode);
    }    
    
    public FTPException(XiNode nodeInfo,String message,Object param1,Object param2) {
        super(nodeInfo,message,param1,param2);
    }    

    public FTPException(Throwable cause, XiNode pluginMonitoringNode, String messageCode, Object[] objParam) {
		// If MessageBundleManager knows messageCode, the text formatted with objParam is passed as
		// the message; otherwise the raw code is passed. The code itself is always passed as the
		// last argument.
		super(cause, pluginMonitoringNode,
				MessageBundleManager.isValidMessage(messageCode) ? MessageBundleManager.getMessage(messageCode, objParam) : messageCode, messageCode);
	}
    
	public FTPException(Throwable cause, XiNode pluginMonitoringNode, String messageCode) {
		super(cause, pluginMonitoringNode, messageCode);
	}    

    public static String getMessage(String strDefaultMessage, Object[] objParam)
    {                                                                   
        return MessageBundleManager.getMessage(strDefaultMessage, objParam);
    }

    public static String getMessage(String strDefaultMessage)
    {                                                                   
        // Passes an empty argument array, so the message is formatted with no parameters.
        return MessageBundleManager.getMessage(strDefaultMessage, new Object[0]);
    }


    //Resource
    static {
       // Runs at class initialization. The two static fields are declared above this block, so
       // they already hold their values when it runs.
       addResourceBundle (bundlePrefix,messageBundleName);
    }

}
