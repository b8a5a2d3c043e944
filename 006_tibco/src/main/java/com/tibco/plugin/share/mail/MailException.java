/*
 * Mail error type built on PluginException, with message keys that use the BW-MAIL prefix. A
 * static block registers that prefix with its resource bundle when the class is first initialised,
 * before any constructor runs. The constructors forward a key to the base class along with zero to
 * eight parameters, an array, a cause or an XML data node. The static getMessage helpers format a
 * key through MessageBundleManager without creating an exception.
 */
package com.tibco.plugin.share.mail;

import com.tibco.plugin.PluginException;
import com.tibco.share.log.MessageBundleManager;
import com.tibco.xml.datamodel.XiNode;

public class MailException extends PluginException {

	static String resourcePrefix = "BW-MAIL";

	static String resourceBundle = "com.tibco.plugin.mail.MessageCode";

	static {
		addResourceBundle(resourcePrefix, resourceBundle);
	}

	public MailException(String message) {
		super(message);
	}

	public MailException(String message, Object parameter) {
		super(message, parameter);
	}

	public MailException(String message, Object parameter1, Object parameter2) {
		super(message, parameter1, parameter2);
	}

	public MailException(String message, Object parameter1, Object parameter2, Object parameter3) {
		super(message, parameter1, parameter2, parameter3);
	}

	public MailException(String message, Object parameter1, Object parameter2, Object parameter3, Object parameter4) {
		super(message, parameter1, parameter2, parameter3, parameter4);
	}

	public MailException(String message, Object parameter1, Object parameter2, Object parameter3, Object parameter4, Object parameter5) {
		super(message, parameter1, parameter2, parameter3, parameter4, parameter5);
	}

	public MailException(String message, Object parameter1, Object parameter2, Object parameter3, Object parameter4, Object parameter5, Object parameter6) {
		super(message, parameter1, parameter2, parameter3, parameter4, parameter5, parameter6);
	}

	public MailException(String message, Object parameter1, Object parameter2, Object parameter3, Object parameter4, Object parameter5, Object parameter6, Object parameter7) {
		super(message, parameter1, parameter2, parameter3, parameter4, parameter5, parameter6, parameter7);
	}

	public MailException(String message, Object parameter1, Object parameter2, Object parameter3, Object parameter4, Object parameter5, Object parameter6, Object parameter7, Object parameter8) {
		super(message, parameter1, parameter2, parameter3, parameter4, parameter5, parameter6, parameter7, parameter8);
	}

	/**
	 * Array form, for callers with more parameters than the fixed overloads take.
	 */
	public MailException(String message, Object params[]) {
		super(message, params);
	}

	public MailException(Throwable throwable, String message) {
		super(throwable, message);
	}

	public MailException(Throwable throwable, String message, Object parameter1) {
		super(throwable, message, parameter1);
	}

	public MailException(Throwable throwable, String message, Object parameter1, Object parameter2) {
		super(throwable, message, parameter1, parameter2);
	}
	
	/**
	 * Arguments reach the base in reversed order: the data node first, then the default message.
	 */
	public MailException(String defaultMessage, XiNode details)
    {
        super(details, defaultMessage);
    }

    public MailException(XiNode data, String key, Object p1, Object p2)
    {
        super(data, key, p1, p2);
    }

    public MailException(Throwable throwable, XiNode data, String key, Object p1[])
    {
        // If MessageBundleManager knows the key, the formatted text becomes the message and the
        // key is passed alongside it. Otherwise the raw key serves as both, so an unregistered key
        // "X" yields the message "X".
        super(throwable, data, MessageBundleManager.isValidMessage(key) ? MessageBundleManager.getMessage(key, p1) : key, key);
    }

    public MailException(Throwable throwable, XiNode data, String key)
    {
        super(throwable, data, key);
    }
    
	public static String getMessage(String key, Object params[]) {
		return MessageBundleManager.getMessage(key, params);
	}
	
	public static String getMessage(String key){
	    // Formats with an empty parameter array, which suits messages that have no placeholders.
	    return MessageBundleManager.getMessage(key, new Object[]{});
	}

}
