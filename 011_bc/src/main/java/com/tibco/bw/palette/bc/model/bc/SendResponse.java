/*
 * Holds five attributes, each with a getter and setter: server details, operation name, a
 * parse-XML-payload flag, a custom-request flag and a request name.
 */
package com.tibco.bw.palette.bc.model.bc;

import org.eclipse.emf.ecore.EObject;

public interface SendResponse extends EObject {
	String getServerDetails();

	void setServerDetails( String value );

	String getOperationName();

	void setOperationName( String value );

	boolean isParseXmlPayload();

	void setParseXmlPayload( boolean value );

	boolean isCustomRequest();

	void setCustomRequest( boolean value );

	String getRequestName();

	void setRequestName( String value );

}
