/*
 * Root contract for operations, exposing only the operation name.
 */
package com.tibco.plugin.share.soap.conf;

public interface OperationDesc 
{
	String getOperationName();
}
