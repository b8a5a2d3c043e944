/*
 * Holds a JNDI environment table together with a shared-configuration reference and a
 * security-context validation flag. Properties go in by key through either put method. They come
 * out either generically or through getters that read the standard javax.naming.Context keys and
 * cast the value to String.
 */
package com.tibco.plugin.share.jndi;

import java.util.Hashtable;

import javax.naming.Context;

public class JNDISharedConfigurationInfo {

	/**
	 * Raw Hashtable, so any key and value type is accepted, but a null key or value throws
	 * NullPointerException on put.
	 */
	Hashtable											jndiEnvironment					= new Hashtable();

	String												sharedConfigReference			= null;

	boolean												validateJndiSecurityContext		= false;

	public void putJNDIProperty(Object key, Object value) {
		jndiEnvironment.put(key, value);
	}
	
	void setJNDIProperty(Object key, Object value){
		jndiEnvironment.put(key, value);
	}

	public Object getJNDIProperty(Object key) {
		return jndiEnvironment.get(key);
	}

	public Hashtable getJNDIEnvironment() {
		// Returns the live table rather than a copy, so a caller's changes alter this object's
		// environment.
		return jndiEnvironment;
	}

	public String getInitialContextFactory() {
		// A missing key yields null; a non-String value stored under the key makes this cast throw
		// ClassCastException, and the same holds for the three getters below.
		return (String) jndiEnvironment.get(Context.INITIAL_CONTEXT_FACTORY);
	}

	public String getProviderUrl() {
		return (String) jndiEnvironment.get(Context.PROVIDER_URL);
	}

	public String getSecurityPrincipal() {
		return (String) jndiEnvironment.get(Context.SECURITY_PRINCIPAL);
	}

	public String getSecurityCredentials() {
		return (String) jndiEnvironment.get(Context.SECURITY_CREDENTIALS);
	}

	public boolean getValidateJndiSecurityContext() {
		return validateJndiSecurityContext;
	}

	public String getJndiSharedConfigReference() {
		return this.sharedConfigReference;
	}

}
