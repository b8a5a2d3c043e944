package com.tibco.bw.palette.bc.model.bc.util;

import com.tibco.bw.palette.bc.model.bc.BcPackage;
import com.tibco.bw.palette.bc.model.bc.ReceiveMiscMsg;
import com.tibco.bw.palette.bc.model.bc.ReceiveRequestNotification;
import com.tibco.bw.palette.bc.model.bc.ReceiveResponse;
import com.tibco.bw.palette.bc.model.bc.SendMiscMsg;
import com.tibco.bw.palette.bc.model.bc.SendRequestNotification;
import com.tibco.bw.palette.bc.model.bc.SendResponse;

import org.eclipse.emf.common.notify.Adapter;
import org.eclipse.emf.common.notify.Notifier;
import org.eclipse.emf.common.notify.impl.AdapterFactoryImpl;
import org.eclipse.emf.ecore.EObject;

/**
 * <!-- begin-user-doc -->
 * The <b>Adapter Factory</b> for the model.
 * It provides an adapter <code>createXXX</code> method for each class of the model.
 * <!-- end-user-doc -->
 * @see com.tibco.bw.palette.bc.model.bc.BcPackage
 * @generated
 */
public class BcAdapterFactory extends AdapterFactoryImpl {
	/**
	 * The cached model package.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	protected static BcPackage modelPackage;

	/**
	 * Creates an instance of the adapter factory.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public BcAdapterFactory() {
		if (modelPackage == null) {
			modelPackage = BcPackage.eINSTANCE;
		}
	}

	/**
	 * Returns whether this factory is applicable for the type of the object.
	 * <!-- begin-user-doc -->
	 * This implementation returns <code>true</code> if the object is either the model's package or is an instance object of the model.
	 * <!-- end-user-doc -->
	 * @return whether this factory is applicable for the type of the object.
	 * @generated
	 */
	public boolean isFactoryForType(Object object) {
		if (object == modelPackage) {
			return true;
		}
		if (object instanceof EObject) {
			return ((EObject)object).eClass().getEPackage() == modelPackage;
		}
		return false;
	}

	/**
	 * The switch that delegates to the <code>createXXX</code> methods.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	protected BcSwitch<Adapter> modelSwitch = new BcSwitch<Adapter>() {
		@Override
		public Adapter caseSendResponse(SendResponse object) {
			return createSendResponseAdapter();
		}
		@Override
		public Adapter caseSendRequestNotification(SendRequestNotification object) {
			return createSendRequestNotificationAdapter();
		}
		@Override
		public Adapter caseSendMiscMsg(SendMiscMsg object) {
			return createSendMiscMsgAdapter();
		}
		@Override
		public Adapter caseReceiveResponse(ReceiveResponse object) {
			return createReceiveResponseAdapter();
		}
		@Override
		public Adapter caseReceiveRequestNotification(ReceiveRequestNotification object) {
			return createReceiveRequestNotificationAdapter();
		}
		@Override
		public Adapter caseReceiveMiscMsg(ReceiveMiscMsg object) {
			return createReceiveMiscMsgAdapter();
		}
		@Override
		public Adapter defaultCase(EObject object) {
			return createEObjectAdapter();
		}
	};

	/**
	 * Creates an adapter for the <code>target</code>.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @param target the object to adapt.
	 * @return the adapter for the <code>target</code>.
	 * @generated
	 */
	public Adapter createAdapter(Notifier target) {
		return modelSwitch.doSwitch((EObject)target);
	}


	/**
	 * Creates a new adapter for an object of class '{@link com.tibco.bw.palette.bc.model.bc.SendResponse <em>Send Response</em>}'.
	 * <!-- begin-user-doc -->
	 * This default implementation returns null.
	 * <!-- end-user-doc -->
	 * @return the new adapter.
	 * @see com.tibco.bw.palette.bc.model.bc.SendResponse
	 * @generated
	 */
	public Adapter createSendResponseAdapter() {
		return null;
	}

	/**
	 * Creates a new adapter for an object of class '{@link com.tibco.bw.palette.bc.model.bc.SendRequestNotification <em>Send Request Notification</em>}'.
	 * <!-- begin-user-doc -->
	 * This default implementation returns null.
	 * <!-- end-user-doc -->
	 * @return the new adapter.
	 * @see com.tibco.bw.palette.bc.model.bc.SendRequestNotification
	 * @generated
	 */
	public Adapter createSendRequestNotificationAdapter() {
		return null;
	}

	/**
	 * Creates a new adapter for an object of class '{@link com.tibco.bw.palette.bc.model.bc.SendMiscMsg <em>Send Misc Msg</em>}'.
	 * <!-- begin-user-doc -->
	 * This default implementation returns null.
	 * <!-- end-user-doc -->
	 * @return the new adapter.
	 * @see com.tibco.bw.palette.bc.model.bc.SendMiscMsg
	 * @generated
	 */
	public Adapter createSendMiscMsgAdapter() {
		return null;
	}

	/**
	 * Creates a new adapter for an object of class '{@link com.tibco.bw.palette.bc.model.bc.ReceiveResponse <em>Receive Response</em>}'.
	 * <!-- begin-user-doc -->
	 * This default implementation returns null.
	 * <!-- end-user-doc -->
	 * @return the new adapter.
	 * @see com.tibco.bw.palette.bc.model.bc.ReceiveResponse
	 * @generated
	 */
	public Adapter createReceiveResponseAdapter() {
		return null;
	}

	/**
	 * Creates a new adapter for an object of class '{@link com.tibco.bw.palette.bc.model.bc.ReceiveRequestNotification <em>Receive Request Notification</em>}'.
	 * <!-- begin-user-doc -->
	 * This default implementation returns null.
	 * <!-- end-user-doc -->
	 * @return the new adapter.
	 * @see com.tibco.bw.palette.bc.model.bc.ReceiveRequestNotification
	 * @generated
	 */
	public Adapter createReceiveRequestNotificationAdapter() {
		return null;
	}

	/**
	 * Creates a new adapter for an object of class '{@link com.tibco.bw.palette.bc.model.bc.ReceiveMiscMsg <em>Receive Misc Msg</em>}'.
	 * <!-- begin-user-doc -->
	 * This default implementation returns null.
	 * <!-- end-user-doc -->
	 * @return the new adapter.
	 * @see com.tibco.bw.palette.bc.model.bc.ReceiveMiscMsg
	 * @generated
	 */
	public Adapter createReceiveMiscMsgAdapter() {
		return null;
	}

	/**
	 * Creates a new adapter for the default case.
	 * <!-- begin-user-doc -->
	 * This default implementation returns null.
	 * <!-- end-user-doc -->
	 * @return the new adapter.
	 * @generated
	 */
	public Adapter createEObjectAdapter() {
		return null;
	}

} //BcAdapterFactory
