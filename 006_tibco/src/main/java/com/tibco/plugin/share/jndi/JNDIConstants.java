/*
 * Names shared by the JNDI plugin: the resource type of the shared JNDI configuration, initial
 * context factory class names for several naming providers, and a sample provider URL for each.
 */
package com.tibco.plugin.share.jndi;

public interface JNDIConstants {
	public static final String JNDIPLUGIN_SHARED_CONFIG_RESOURCE_TYPE = "ae.shared.JNDISharedConfiguration";
	
	/**
	 * Fully qualified InitialContextFactory class names, one per naming provider.
	 */
	public static final String CTX_FACTORY_IBM_WEBSPHERE = "com.ibm.websphere.naming.WsnInitialContextFactory";
	public static final String CTX_FACTORY_JBOSS = "org.jnp.interfaces.NamingContextFactory";
	public static final String CTX_FACTORY_BEA_WEBLOGIC = "weblogic.jndi.WLInitialContextFactory";
	public static final String CTX_FACTORY_TIBCO_JMS = "com.tibco.tibjms.naming.TibjmsInitialContextFactory";
	public static final String CTX_FACTORY_SUN = "com.sun.jndi.fscontext.RefFSContextFactory";
	
	/**
	 * Sample provider URLs, each pointing at localhost on that provider's port.
	 */
	public static final String URL_SYNTAX_IBM_WEBSPHERE = "iiop://localhost:900";
	public static final String URL_SYNTAX_JBOSS = "jnp://localhost:1099";
	public static final String URL_SYNTAX_BEA_WEBLOGIC = "t3://localhost:7001";
	public static final String URL_SYNTAX_TIBCO_JMS = "tibjmsnaming://localhost:7222";
}
