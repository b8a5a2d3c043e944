/*
 * Holds two string attributes, server details and message name, each with a getter and setter.
 */
package com.tibco.bw.palette.bc.model.bc;

import org.eclipse.emf.ecore.EObject;

public interface SendMiscMsg extends EObject {
	String getServerDetails();

	void setServerDetails( String value );

	String getMessageName();

	void setMessageName( String value );

}
