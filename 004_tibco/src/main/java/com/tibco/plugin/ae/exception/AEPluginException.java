/*
 * Base exception for the AE plugin. Each constructor passes an error code, up to eight message
 * arguments or an array, and an optional cause or XML data node unchanged to PluginException.
 * Loading the class registers the MessageCode bundle under the key "AEPLUGIN", so codes such as
 * BW-AE-100014 resolve before any instance is thrown.
 */
package com.tibco.plugin.ae.exception;

import com.tibco.plugin.PluginException;
import com.tibco.xml.datamodel.XiNode;

public class AEPluginException extends PluginException {
	
	/**
	 * Same key and bundle name that AESubscriberSignalInActivity registers, so both registrations
	 * point at the same messages.
	 */
	static String resourceBundleKey = "AEPLUGIN";
	static String resourceBundleName = "com.tibco.plugin.ae.MessageCode";
	
	static {
		addResourceBundle(resourceBundleKey, resourceBundleName);
	}
	
	public AEPluginException(String errorcode) {
		super(errorcode);
	}
	
	public AEPluginException(String errorcode,Object args1) {
		super(errorcode, args1);
	}
	
	public AEPluginException(String errorcode,Object args1,Object args2) {
		super(errorcode, args1,args2);
	}
	public AEPluginException(String errorcode,Object args1,Object args2,Object args3) {
		super(errorcode, args1,args2,args3);
	}
	public AEPluginException(String errorcode,Object args1,Object args2,Object args3,Object args4) {
		super(errorcode, args1,args2,args3,args4);
	}
	public AEPluginException(String errorcode,Object args1,Object args2,Object args3,Object args4,Object args5) {
		super(errorcode, args1,args2,args3,args4,args5);
	}
	public AEPluginException(String errorcode,Object args1,Object args2,Object args3,Object args4,Object args5,Object args6) {
		super(errorcode, args1,args2,args3,args4,args5,args6);
	}
	public AEPluginException(String errorcode,Object args1,Object args2,Object args3,Object args4,Object args5,Object args6,Object args7) {
		super(errorcode, args1,args2,args3,args4,args5,args6,args7);
	}
	public AEPluginException(String errorcode,Object args1,Object args2,Object args3,Object args4,Object args5,Object args6,Object args7,Object args8) {
		super(errorcode, args1,args2,args3,args4,args5,args6,args7,args8);
	}
	/**
	 * For callers with more than eight arguments, or with arguments gathered at run time.
	 */
	public AEPluginException(String errorcode,Object []args) {
		super(errorcode, args);
	}
	/**
	 * Carries a cause together with a prebuilt XML data node for the error.
	 */
	public AEPluginException(Throwable t,XiNode data,String errorCode) {
		super(t, data, errorCode);
	}
	public AEPluginException(Throwable t,String errorCode){
		super(t, errorCode);	
	}
	public AEPluginException(Throwable t,String errorCode,Object arg0){
		super(t, errorCode,arg0);	
	}
}
