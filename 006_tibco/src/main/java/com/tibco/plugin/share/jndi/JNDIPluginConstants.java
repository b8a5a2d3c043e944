/*
 * Extends the base JNDI constants with the field names, types, sizes, message keys and status
 * codes used by the shared JNDI configuration resource. JNDIPluginUtil reads the FLD_ fields from
 * a resource's configuration, and JNDIPluginException registers the message code and package below
 * as a resource bundle.
 */
package com.tibco.plugin.share.jndi;

import com.tibco.xml.data.primitive.ExpandedName;

public interface JNDIPluginConstants extends JNDIConstants {
    //Field names for JNDIPlugin fields
	
	public static final String FLD_PROVIDER_URL = "ProviderUrl";
	
	/**
	 * Each FLD_ value is the child element or model key under which JNDIPluginUtil looks up the
	 * matching setting.
	 */
	public static final String FLD_INITIAL_CONTEXT_FACTORY = "ContextFactory";
    public static final String FLD_SECURITY_PRINCIPAL = "SecurityPrincipal";
    public static final String FLD_SECURITY_CREDENTIALS = "SecurityCredentials";
    public static final String FLD_VALIDATE_JNDI_SECURITY_CONTEXT = "ValidateJndiSecurityContext";
    
	public static final String FLD_JNDI_PROPS_NAME_COL = "JNDIPropNameCol";
	
	/**
	 * ExpandedName forms of the column names, built once so rows of the optional properties table
	 * can be read with XiChild.
	 */
	public static final ExpandedName FLD_JNDI_PROPS_NAME_COL_EXP_NAME = ExpandedName.makeName(FLD_JNDI_PROPS_NAME_COL);
	
	public static final String FLD_JNDI_PROPS_TYPE_COL = "JNDIPropTypeCol";
	
	public static final ExpandedName FLD_JNDI_PROPS_TYPE_COL_EXP_NAME = ExpandedName.makeName(FLD_JNDI_PROPS_TYPE_COL);
	
	public static final String FLD_JNDI_PROPS_VALUE_COL = "JNDIPropValueCol";
	
	public static final ExpandedName FLD_JNDI_PROPS_VALUE_COL_EXP_NAME = ExpandedName.makeName(FLD_JNDI_PROPS_VALUE_COL);
	
	/**
	 * Element holding the optional properties table; each of its children is one row with name,
	 * type and value columns.
	 */
	public static final String FLD_OPTIONAL_JNDI_PROPS = "OptionalJNDIProperties";
	
    // field names end

    // Maximum number of chars per column of the optional JNDI properties table
    public static final int JNDI_PROPS_NAME_COL_LEN = 150;
    /**
     * Column widths, in characters, for the type and value columns.
     */
    public static final int JNDI_PROPS_TYPE_COL_LEN = 45;
    public static final int JNDI_PROPS_VALUE_COL_LEN = 150;

    // Height of the JNDIProperties table
    public static final int JNDI_PROPS_TABLE_HEIGHT = 125;
    
    // Constants for Shared JNDI resource
    public static final String JNDI_TYPE_BOOLEAN = "boolean";
    /**
     * Type keywords that getOptionalJNDIProperties matches to pick the Java wrapper type for a
     * property value; any other type keeps the value as a String.
     */
    public static final String JNDI_TYPE_BYTE = "byte";
    public static final String JNDI_TYPE_SHORT = "short";
    public static final String JNDI_TYPE_CHAR = "char";
    public static final String JNDI_TYPE_INT = "int";
    public static final String JNDI_TYPE_LONG = "long";
    public static final String JNDI_TYPE_FLOAT = "float";
    public static final String JNDI_TYPE_DOUBLE = "double";
    public static final String JNDI_TYPE_STRING = "string";

    /**
     * All nine type keywords, in the order listed here.
     */
    public static final String[] JNDI_PROPERTY_TYPES = {    
    	JNDI_TYPE_BOOLEAN,
    	JNDI_TYPE_BYTE,
    	JNDI_TYPE_SHORT,
    	JNDI_TYPE_CHAR,
    	JNDI_TYPE_INT,
    	JNDI_TYPE_LONG,
    	JNDI_TYPE_FLOAT,
    	JNDI_TYPE_DOUBLE,
    	JNDI_TYPE_STRING
    };

	public static final String ADVANCED_VIEW_NAME = "Advanced";
	
    /**
     * File extension registered with the object provider when a shared configuration is loaded
     * from the repository.
     */
    public static final String VFILE_EXTENSTION = "sharedjndiconfig";

	public static final String FLD_CONFIG_TEST_CONFIGURATION = "TestConfiguration";

	/**
	 * Resource message keys for testing a configuration.
	 */
	public static final String MSG_CONFIG_JNDI_CONFIGURATION_TEST = "JNDIConfigurationTest";
	public static final String MSG_CONFIG_TESTING_JNDI_CONFIGURATION = "TestingJNDIConfiguration";
	public static final String MSG_CONFIG_CONFIGURATION_VALID = "ConfigurationValid";
	public static final String MSG_CONFIG_CONFIGURATION_TEST_ABORTED = "ConfigurationTestAborted";
	
	public static final String MSG_CONFIG_TEST_ELAPSED_TIME = "TestElapsedTime";
	
	/**
	 * Status codes for a connection test, numbered from 0 to 3.
	 */
	public static final int JNDI_CONNECTION_TESTING = 0;
	public static final int JNDI_CONNECTION_SUCCESSFUL = 1;
	public static final int JNDI_CONNECTION_ABORTED = 2;
	public static final int JNDI_CONNECTION_FAILED = 3;


    public static final String JNDIPLUGIN_MSG_CODE="JNDIPLUGIN";
    /**
     * Used with JNDIPLUGIN_MSG_CODE when JNDIPluginException registers its messages.
     */
    public static final String JNDIPLUGIN_MSG_PACKAGE="com.tibco.plugin.share.jndi.MessageCode";
    public static final String JNDIPLUGIN_RESOURCE_BUNDLE="com.tibco.plugin.jndi.Resources";
    /**
     * Holds the same string as JNDIPLUGIN_SHARED_CONFIG_RESOURCE_TYPE.
     */
    public static final String JTAPLUGIN_RESOURCE_TYPE_CONFIGURATION = "ae.shared.JNDISharedConfiguration";
}
