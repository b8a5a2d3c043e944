/*
 * Creates instances of the six message types in this model and acts as the EMF factory for the
 * package's namespace URI. init() first asks the global EMF package registry for a factory under
 * that URI and builds a new BcFactoryImpl only when none is found. create(EClass) reads the
 * class's classifier ID and hands off to one typed create method. Each typed method returns a new
 * Impl object with no values set.
 */
package com.tibco.bw.palette.bc.model.bc.impl;

import com.tibco.bw.palette.bc.model.bc.BcFactory;
import com.tibco.bw.palette.bc.model.bc.BcPackage;
import com.tibco.bw.palette.bc.model.bc.ReceiveMiscMsg;
import com.tibco.bw.palette.bc.model.bc.ReceiveRequestNotification;
import com.tibco.bw.palette.bc.model.bc.ReceiveResponse;
import com.tibco.bw.palette.bc.model.bc.SendMiscMsg;
import com.tibco.bw.palette.bc.model.bc.SendRequestNotification;
import com.tibco.bw.palette.bc.model.bc.SendResponse;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.impl.EFactoryImpl;
import org.eclipse.emf.ecore.plugin.EcorePlugin;

/**
 * An implementation of the model <b>Factory</b>.
 */
public class BcFactoryImpl extends EFactoryImpl implements BcFactory {
	/**
	 * Creates the default factory implementation.
	 */
	public static BcFactory init() {
		try {
			// The cast can fail if the registry holds a factory of another type. That failure, and
			// any other exception from the lookup, is logged below, and the code then falls back
			// to a new factory.
			BcFactory theBcFactory = (BcFactory)EPackage.Registry.INSTANCE.getEFactory("http://ns.tibco.com/bw/palette/bc"); 
			if (theBcFactory != null) {
				return theBcFactory;
			}
		}
		catch (Exception exception) {
			EcorePlugin.INSTANCE.log(exception);
		}
		// This is reached when no factory is registered or the lookup threw. The new factory is
		// returned without being put in the registry.
		return new BcFactoryImpl();
	}

	/**
	 * Creates an instance of the factory.
	 */
	public BcFactoryImpl() {
		super();
	}

	public EObject create(EClass eClass) {
		// Each case constant must equal the id that BcPackageImpl.createPackageContents passes to
		// createEClass for that type, because an EClass reports that id as its classifier ID.
		switch (eClass.getClassifierID()) {
			case BcPackage.SEND_RESPONSE: return createSendResponse();
			case BcPackage.SEND_REQUEST_NOTIFICATION: return createSendRequestNotification();
			case BcPackage.SEND_MISC_MSG: return createSendMiscMsg();
			case BcPackage.RECEIVE_RESPONSE: return createReceiveResponse();
			case BcPackage.RECEIVE_REQUEST_NOTIFICATION: return createReceiveRequestNotification();
			case BcPackage.RECEIVE_MISC_MSG: return createReceiveMiscMsg();
			default:
				// An ID that matches none of the six cases throws here rather than returning null.
				throw new IllegalArgumentException("The class '" + eClass.getName() + "' is not a valid classifier");
		}
	}

	public SendResponse createSendResponse() {
		SendResponseImpl sendResponse = new SendResponseImpl();
		return sendResponse;
	}

	public SendRequestNotification createSendRequestNotification() {
		SendRequestNotificationImpl sendRequestNotification = new SendRequestNotificationImpl();
		return sendRequestNotification;
	}

	public SendMiscMsg createSendMiscMsg() {
		SendMiscMsgImpl sendMiscMsg = new SendMiscMsgImpl();
		return sendMiscMsg;
	}

	public ReceiveResponse createReceiveResponse() {
		ReceiveResponseImpl receiveResponse = new ReceiveResponseImpl();
		return receiveResponse;
	}

	public ReceiveRequestNotification createReceiveRequestNotification() {
		ReceiveRequestNotificationImpl receiveRequestNotification = new ReceiveRequestNotificationImpl();
		return receiveRequestNotification;
	}

	public ReceiveMiscMsg createReceiveMiscMsg() {
		ReceiveMiscMsgImpl receiveMiscMsg = new ReceiveMiscMsgImpl();
		return receiveMiscMsg;
	}

	public BcPackage getBcPackage() {
		// The cast works only while this factory belongs to a BcPackage, which EMF records when
		// the package is built with this factory.
		return (BcPackage)getEPackage();
	}

	/**
	 * @deprecated
	 */
	@Deprecated
	public static BcPackage getPackage() {
		return BcPackage.eINSTANCE;
	}

} //BcFactoryImpl
