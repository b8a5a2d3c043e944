/*
 * Holds server details, operation name, four boolean flags and an int response wait time, each
 * with a getter and setter. The wait time is the only int-typed attribute in the bc model.
 */
package com.tibco.bw.palette.bc.model.bc;

import org.eclipse.emf.ecore.EObject;

public interface SendRequestNotification extends EObject {
	String getServerDetails();

	void setServerDetails( String value );

	String getOperationName();

	void setOperationName( String value );

	boolean isParseXmlPayload();

	void setParseXmlPayload( boolean value );

	boolean isGenerateUniqueTransactionID();

	void setGenerateUniqueTransactionID( boolean value );

	boolean isNotWaitForResponse();

	void setNotWaitForResponse( boolean value );

	boolean isResendLastOnRecovery();

	void setResendLastOnRecovery( boolean value );

	int getResponseWaitTime();

	void setResponseWaitTime( int value );

}
