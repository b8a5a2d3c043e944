/*
 * Factory contract for the six bc model object types. eINSTANCE holds whatever
 * BcFactoryImpl.init() returns when this interface is first initialized, and getBcPackage reaches
 * the matching package metadata.
 */
package com.tibco.bw.palette.bc.model.bc;

import com.tibco.bw.palette.bc.model.bc.impl.BcFactoryImpl;

import org.eclipse.emf.ecore.EFactory;

public interface BcFactory extends EFactory {
	BcFactory eINSTANCE = BcFactoryImpl.init();

	SendResponse createSendResponse();

	SendRequestNotification createSendRequestNotification();

	SendMiscMsg createSendMiscMsg();

	ReceiveResponse createReceiveResponse();

	ReceiveRequestNotification createReceiveRequestNotification();

	ReceiveMiscMsg createReceiveMiscMsg();

	BcPackage getBcPackage();

}
