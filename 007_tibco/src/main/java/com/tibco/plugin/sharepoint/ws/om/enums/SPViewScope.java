/*
 * Declares four view scope options with no attached values or logic.
 */
package com.tibco.plugin.sharepoint.ws.om.enums;

public enum SPViewScope {
	Default,  
	Recursive, 
	RecursiveAll, 
	FilesOnly;	
}
