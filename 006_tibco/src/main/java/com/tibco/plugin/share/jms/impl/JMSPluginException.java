/*
 * Serves as the common exception of the JMS plugin and is built entirely on BasePluginException.
 * The constructors only forward an error code with zero to eight message arguments, or an argument
 * array, to the parent. Each variant that takes a cause first wraps it in a JMSExceptionWrapper,
 * so the parent receives the wrapper and not the Throwable passed in. The subclasses shown call
 * one of these constructors and then attach their own typed XML error document.
 */
package com.tibco.plugin.share.jms.impl;

import com.tibco.plugin.BasePluginException;
import com.tibco.xml.datamodel.XiNode;

public class JMSPluginException extends BasePluginException {
	
	public JMSPluginException(String errorCode, Object arg1, Object arg2, Object arg3, Object arg4, Object arg5, Object arg6, Object arg7, Object arg8) {
		super(errorCode, arg1, arg2, arg3, arg4, arg5, arg6, arg7, arg8);
	}
	
	public JMSPluginException(String errorCode, Object arg1, Object arg2, Object arg3, Object arg4, Object arg5, Object arg6, Object arg7) {
		super(errorCode, arg1, arg2, arg3, arg4, arg5, arg6, arg7);
	}
	
	public JMSPluginException(String errorCode, Object arg1, Object arg2, Object arg3, Object arg4, Object arg5, Object arg6) {
		super(errorCode, arg1, arg2, arg3, arg4, arg5, arg6);
	}
	
	/**
	 * This is the only constructor that also accepts a prepared XML data node, which is passed on
	 * beside the wrapped cause.
	 */
	public JMSPluginException(Throwable te, XiNode data, String errorCode) {
		super(new JMSExceptionWrapper(te), data, errorCode);
	}
	
	public JMSPluginException(Throwable te, String errorCode) {
		super(new JMSExceptionWrapper(te), errorCode);
	}
	
	public JMSPluginException(String errorCode, Object arg1, Object arg2, Object arg3, Object arg4, Object arg5) {
		super(errorCode, arg1, arg2, arg3, arg4, arg5);
	}
	
	public JMSPluginException(String errorCode, Object arg1, Object arg2, Object arg3, Object arg4) {
		super(errorCode, arg1, arg2, arg3, arg4);
	}
	
	public JMSPluginException(String errorCode, Object arg1, Object arg2, Object arg3) {
		super(errorCode, arg1, arg2, arg3);
	}
	public JMSPluginException(Throwable te, String errorCode, Object arg1, Object arg2, Object arg3) {
		super(new JMSExceptionWrapper(te), errorCode, arg1, arg2, arg3);
	}
	
	public JMSPluginException(Throwable te, String errorCode, Object arg1, Object arg2) {
		super(new JMSExceptionWrapper(te), errorCode, arg1, arg2);
	}
	
	public JMSPluginException(Throwable te, String errorCode, Object arg1) {
		super(new JMSExceptionWrapper(te), errorCode, arg1);
	}
	
	public JMSPluginException(String errorCode, Object arg1, Object arg2) {
		super(errorCode, arg1, arg2);
	}
	
	public JMSPluginException(String errorCode, Object arg1) {
		super(errorCode, arg1);
	}
	
	/**
	 * The array form takes any number of message arguments, beyond what the fixed-arity overloads
	 * allow.
	 */
	public JMSPluginException(String errorCode, Object[] args) {
		super(errorCode, args);
	}
	
	public JMSPluginException(String errorCode) {
		super(errorCode);
	}
}
