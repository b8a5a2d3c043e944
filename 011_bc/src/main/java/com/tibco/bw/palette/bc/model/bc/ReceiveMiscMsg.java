/*
 * Holds five attribute values, each with a getter and setter: server details and message name
 * strings, two smart-routing flags, and a smart routing ID string.
 */
package com.tibco.bw.palette.bc.model.bc;

import org.eclipse.emf.ecore.EObject;

public interface ReceiveMiscMsg extends EObject {
	String getServerDetails();

	void setServerDetails( String value );

	String getMessageName();

	void setMessageName( String value );

	boolean isUseSmartRouting();

	void setUseSmartRouting( boolean value );

	boolean isSharedSmartId();

	void setSharedSmartId( boolean value );

	String getSmartRoutingId();

	void setSmartRoutingId( String value );

}
