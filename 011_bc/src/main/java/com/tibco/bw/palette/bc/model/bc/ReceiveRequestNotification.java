/*
 * Holds six attribute values with paired accessors: operation name, server details, an XML-payload
 * parsing flag, and three smart-routing settings. Its attributes match ReceiveResponse one for
 * one, with identical BcPackage feature IDs.
 */
package com.tibco.bw.palette.bc.model.bc;

import org.eclipse.emf.ecore.EObject;

public interface ReceiveRequestNotification extends EObject {
	String getOperationName();

	void setOperationName( String value );

	String getServerDetails();

	void setServerDetails( String value );

	boolean isParseXmlPayload();

	void setParseXmlPayload( boolean value );

	boolean isUseSmartRouting();

	void setUseSmartRouting( boolean value );

	boolean isSharedSmartId();

	void setSharedSmartId( boolean value );

	String getSmartRoutingId();

	void setSmartRoutingId( String value );

}
