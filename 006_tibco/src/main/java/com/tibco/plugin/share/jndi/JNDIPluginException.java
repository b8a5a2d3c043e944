/*
 * Plugin exception whose messages come from message keys with optional parameters. Its static
 * block registers the JNDI plugin's message bundle and the common bundle with BasePluginException
 * when the class loads. Every constructor passes its arguments unchanged to the matching
 * superclass constructor. The overloads differ only in whether they carry a cause, an XiNode
 * annotation, and up to four parameters.
 */
package com.tibco.plugin.share.jndi;

import com.tibco.pe.errors.CommonCode;
import com.tibco.plugin.BasePluginException;
import com.tibco.xml.datamodel.XiNode;

public class JNDIPluginException extends BasePluginException
{
	static {
		// Because this runs at class load, the bundles are registered before any instance can be
		// created or its message looked up.
		BasePluginException.addResourceBundle(JNDIPluginConstants.JNDIPLUGIN_MSG_CODE, JNDIPluginConstants.JNDIPLUGIN_MSG_PACKAGE);
		BasePluginException.addResourceBundle(
			"COMMON", 
			CommonCode.COMMON_MESSAGE_PACKAGE);
	}

	public JNDIPluginException(String key)
	{
		super(key);
	}

	public JNDIPluginException(Throwable e,String key)
	{
		super(e,key);
	}

	/**
	 * Overloads taking an XiNode annotation pass it to the superclass together with up to three
	 * string parameters.
	 */
	public JNDIPluginException(XiNode annotation, String key)
	{
		super(annotation,key);
	}

	public JNDIPluginException(XiNode annotation, String key, String p1)
	{
		super(annotation,key,p1);
	}

	public JNDIPluginException(XiNode annotation, String key, String p1, String p2)
	{
		super(annotation,key,p1,p2);
	}

	public JNDIPluginException(XiNode annotation, String key, String p1, String p2, String p3)
	{
		super(annotation,key,p1,p2,p3);
	}

	public JNDIPluginException(Throwable e, XiNode annotation, String key)
	{
		super(e,annotation,key);
	}

	public JNDIPluginException(Throwable e, XiNode annotation, String key, String p1)
	{
		super(e,annotation,key,p1);
	}

	public JNDIPluginException(Throwable e, XiNode annotation, String key, String p1, String p2)
	{
		super(e,annotation,key,p1,p2);
	}

	public JNDIPluginException(Throwable e, XiNode annotation, String key, String p1, String p2, String p3)
	{
		super(e,annotation,key,p1,p2,p3);
	}

	/**
	 * Overloads with Object parameters accept non-string message arguments, such as a global
	 * variable name and an error message.
	 */
	public JNDIPluginException(Throwable e, String key, Object p1)
	{
		super(e,key,p1);
	}

	public JNDIPluginException(Throwable e, String key, Object p1, Object p2)
	{
		super(e,key,p1,p2);
	}

	public JNDIPluginException(Throwable e, String key, Object p1, Object p2, Object p3)
	{
		super(e,key,p1,p2,p3);
	}

	public JNDIPluginException(String key, Object p1)
	{
		super(key,p1);
	}

	public JNDIPluginException(String key, Object p1, Object p2)
	{
		super(key,p1,p2);
	}

	public JNDIPluginException(String key, Object p1, Object p2, Object p3)
	{
		super(key,p1,p2,p3);
	}

	public JNDIPluginException(String key, Object p1, Object p2, Object p3, Object p4)
	{
		super(key,p1,p2,p3,p4);
	}
}
