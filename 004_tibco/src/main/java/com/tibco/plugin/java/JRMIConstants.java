/*
 * Shared names for configuration properties, output classes and XML elements. Each ExpandedName is
 * made from the string constant just above it, so a property name and its element name stay
 * identical. Classes such as JRMIEventContext implement this interface to use the fields
 * unqualified. As interface fields, all of them are implicitly public, static and final.
 */
package com.tibco.plugin.java;

import com.tibco.xml.data.primitive.ExpandedName;

public interface JRMIConstants {
	
	public String STARTER_OUTPUT_CLASS = "RMIOutputClass";
	public String JRMI_DATA = "Data";
	
	public String LOOKUP_OUTPUT_CLASS = "RMILookupOutputClass";
	public String LOOKUP_INPUT_CLASS = "RMILookupInputClass"; 
  
	public String OBJECT_PROPERTY = "object";
	public ExpandedName OBJECT_FIELD = ExpandedName.makeName(OBJECT_PROPERTY);
  	  
	public String REQUEST_PROPERTY = "request";
	public ExpandedName REQUEST_FIELD = ExpandedName.makeName(REQUEST_PROPERTY);
  
	public String REPLY_PROPERTY = "reply";
	public ExpandedName REPLY_FIELD = ExpandedName.makeName(REPLY_PROPERTY);
	
	public String LIBRARY_PROPERTY = "javaLibrary";
	public ExpandedName LIBRARY_FIELD = ExpandedName.makeName(LIBRARY_PROPERTY);
	 
	public String HOST_PROPERTY = "registryHost";
	public ExpandedName HOST_FIELD = ExpandedName.makeName(HOST_PROPERTY);
  
	public String PORT_PROPERTY = "port";
	public ExpandedName PORT_FIELD = ExpandedName.makeName(PORT_PROPERTY);
  
	public String REMOTE_NAME_PROPERTY = "remoteObjectName";
	public ExpandedName REMOTE_NAME_FIELD = ExpandedName.makeName(REMOTE_NAME_PROPERTY);

	public String DATA_SCHEMA_PROPERTY = "data";
	public ExpandedName DATA_SCHEMA_FIELD = ExpandedName.makeName(DATA_SCHEMA_PROPERTY);

	public String ALIAS_LIBRARY_TYPE = "ae.alias.library";
    
    public String LOCAL_HOST  = "localhost"; 
}
