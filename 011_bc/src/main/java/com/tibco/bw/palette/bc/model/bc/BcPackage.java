/*
 * Describes the bc model's metadata: a name, namespace URI and prefix, numeric IDs for six classes
 * and their attributes, and accessors that return the matching EClass and EAttribute objects.
 * Class IDs run from 0 to 5. Each class numbers its own attributes from 0, and each
 * *_FEATURE_COUNT is one past that class's highest attribute ID. The nested Literals interface
 * caches the same metadata objects as constants fetched through eINSTANCE, so reading any literal
 * first forces the package to initialize.
 */
package com.tibco.bw.palette.bc.model.bc;

import com.tibco.bw.palette.bc.model.bc.impl.BcPackageImpl;

import org.eclipse.emf.ecore.EAttribute;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EPackage;

public interface BcPackage extends EPackage {
	String eNAME = "bc";

	String eNS_URI = "http://ns.tibco.com/bw/palette/bc";

	String eNS_PREFIX = "bc";

	/**
	 * Set once from BcPackageImpl.init() while this interface is being initialized; the Literals
	 * constants and callers of the accessors below all go through this instance.
	 */
	BcPackage eINSTANCE = BcPackageImpl.init();

	/**
	 * Class ID of SendResponse. Class IDs are dense and follow the same order as the EClass
	 * accessors below: 0 for SendResponse up to 5 for ReceiveMiscMsg.
	 */
	int SEND_RESPONSE = 0;

	/**
	 * Feature IDs are local to their class, so this 0 and
	 * SEND_REQUEST_NOTIFICATION__SERVER_DETAILS = 0 name attributes of different classes; a
	 * feature ID means something only together with its class ID.
	 */
	int SEND_RESPONSE__SERVER_DETAILS = 0;

	int SEND_RESPONSE__OPERATION_NAME = 1;

	int SEND_RESPONSE__PARSE_XML_PAYLOAD = 2;

	int SEND_RESPONSE__CUSTOM_REQUEST = 3;

	int SEND_RESPONSE__REQUEST_NAME = 4;

	/**
	 * SendResponse has attributes with IDs 0 through 4, which gives 5; the count stays one past
	 * the highest ID.
	 */
	int SEND_RESPONSE_FEATURE_COUNT = 5;

	/**
	 * SendRequestNotification has the most attributes of the six classes: seven, with IDs 0
	 * through 6.
	 */
	int SEND_REQUEST_NOTIFICATION = 1;

	int SEND_REQUEST_NOTIFICATION__SERVER_DETAILS = 0;

	int SEND_REQUEST_NOTIFICATION__OPERATION_NAME = 1;

	int SEND_REQUEST_NOTIFICATION__PARSE_XML_PAYLOAD = 2;

	int SEND_REQUEST_NOTIFICATION__GENERATE_UNIQUE_TRANSACTION_ID = 3;

	int SEND_REQUEST_NOTIFICATION__NOT_WAIT_FOR_RESPONSE = 4;

	int SEND_REQUEST_NOTIFICATION__RESEND_LAST_ON_RECOVERY = 5;

	int SEND_REQUEST_NOTIFICATION__RESPONSE_WAIT_TIME = 6;

	/**
	 * RESPONSE_WAIT_TIME at 6 is the last ID, so the count is 6 + 1 = 7.
	 */
	int SEND_REQUEST_NOTIFICATION_FEATURE_COUNT = 7;

	int SEND_MISC_MSG = 2;

	int SEND_MISC_MSG__SERVER_DETAILS = 0;

	int SEND_MISC_MSG__MESSAGE_NAME = 1;

	int SEND_MISC_MSG_FEATURE_COUNT = 2;

	int RECEIVE_RESPONSE = 3;

	/**
	 * In ReceiveResponse and ReceiveRequestNotification, OPERATION_NAME comes first at 0 and
	 * SERVER_DETAILS second at 1. This is the reverse of SendResponse and SendRequestNotification,
	 * so attributes with the same name do not share IDs across classes.
	 */
	int RECEIVE_RESPONSE__OPERATION_NAME = 0;

	int RECEIVE_RESPONSE__SERVER_DETAILS = 1;

	int RECEIVE_RESPONSE__PARSE_XML_PAYLOAD = 2;

	int RECEIVE_RESPONSE__USE_SMART_ROUTING = 3;

	int RECEIVE_RESPONSE__SHARED_SMART_ID = 4;

	int RECEIVE_RESPONSE__SMART_ROUTING_ID = 5;

	/**
	 * ReceiveResponse and ReceiveRequestNotification declare the same six attributes under
	 * identical IDs, so both counts are 6.
	 */
	int RECEIVE_RESPONSE_FEATURE_COUNT = 6;

	int RECEIVE_REQUEST_NOTIFICATION = 4;

	int RECEIVE_REQUEST_NOTIFICATION__OPERATION_NAME = 0;

	int RECEIVE_REQUEST_NOTIFICATION__SERVER_DETAILS = 1;

	int RECEIVE_REQUEST_NOTIFICATION__PARSE_XML_PAYLOAD = 2;

	int RECEIVE_REQUEST_NOTIFICATION__USE_SMART_ROUTING = 3;

	int RECEIVE_REQUEST_NOTIFICATION__SHARED_SMART_ID = 4;

	int RECEIVE_REQUEST_NOTIFICATION__SMART_ROUTING_ID = 5;

	int RECEIVE_REQUEST_NOTIFICATION_FEATURE_COUNT = 6;

	int RECEIVE_MISC_MSG = 5;

	int RECEIVE_MISC_MSG__SERVER_DETAILS = 0;

	int RECEIVE_MISC_MSG__MESSAGE_NAME = 1;

	/**
	 * ReceiveMiscMsg has no operation name or parse flag, so USE_SMART_ROUTING sits at 2 here
	 * rather than at 3 as in the other two receive classes; the count is 4 + 1 = 5.
	 */
	int RECEIVE_MISC_MSG__USE_SMART_ROUTING = 2;

	int RECEIVE_MISC_MSG__SHARED_SMART_ID = 3;

	int RECEIVE_MISC_MSG__SMART_ROUTING_ID = 4;

	int RECEIVE_MISC_MSG_FEATURE_COUNT = 5;

	/**
	 * Each accessor returns the metadata object for one class or one of its attributes, and each
	 * Literals constant below is initialized from the matching accessor.
	 */
	EClass getSendResponse();

	EAttribute getSendResponse_ServerDetails();

	EAttribute getSendResponse_OperationName();

	EAttribute getSendResponse_ParseXmlPayload();

	EAttribute getSendResponse_CustomRequest();

	EAttribute getSendResponse_RequestName();

	EClass getSendRequestNotification();

	EAttribute getSendRequestNotification_ServerDetails();

	EAttribute getSendRequestNotification_OperationName();

	EAttribute getSendRequestNotification_ParseXmlPayload();

	EAttribute getSendRequestNotification_GenerateUniqueTransactionID();

	EAttribute getSendRequestNotification_NotWaitForResponse();

	EAttribute getSendRequestNotification_ResendLastOnRecovery();

	EAttribute getSendRequestNotification_ResponseWaitTime();

	EClass getSendMiscMsg();

	EAttribute getSendMiscMsg_ServerDetails();

	EAttribute getSendMiscMsg_MessageName();

	EClass getReceiveResponse();

	EAttribute getReceiveResponse_OperationName();

	EAttribute getReceiveResponse_ServerDetails();

	EAttribute getReceiveResponse_ParseXmlPayload();

	EAttribute getReceiveResponse_UseSmartRouting();

	EAttribute getReceiveResponse_SharedSmartId();

	EAttribute getReceiveResponse_SmartRoutingId();

	EClass getReceiveRequestNotification();

	EAttribute getReceiveRequestNotification_OperationName();

	EAttribute getReceiveRequestNotification_ServerDetails();

	EAttribute getReceiveRequestNotification_ParseXmlPayload();

	EAttribute getReceiveRequestNotification_UseSmartRouting();

	EAttribute getReceiveRequestNotification_SharedSmartId();

	EAttribute getReceiveRequestNotification_SmartRoutingId();

	EClass getReceiveMiscMsg();

	EAttribute getReceiveMiscMsg_ServerDetails();

	EAttribute getReceiveMiscMsg_MessageName();

	EAttribute getReceiveMiscMsg_UseSmartRouting();

	EAttribute getReceiveMiscMsg_SharedSmartId();

	EAttribute getReceiveMiscMsg_SmartRoutingId();

	/**
	 * Returns the factory paired with this package, the reverse link of BcFactory.getBcPackage.
	 */
	BcFactory getBcFactory();

	/**
	 * These fields are interface constants that are not compile-time constants. They are all
	 * assigned when Literals is first initialized, and each one calls through BcPackage.eINSTANCE,
	 * so the package is initialized before any literal is read. Each constant has the same name as
	 * an int ID above but holds the metadata object, not the number.
	 */
	public interface Literals {
		EClass SEND_RESPONSE = BcPackage.eINSTANCE.getSendResponse();

		EAttribute SEND_RESPONSE__SERVER_DETAILS = BcPackage.eINSTANCE
				.getSendResponse_ServerDetails();

		EAttribute SEND_RESPONSE__OPERATION_NAME = BcPackage.eINSTANCE
				.getSendResponse_OperationName();

		EAttribute SEND_RESPONSE__PARSE_XML_PAYLOAD = BcPackage.eINSTANCE
				.getSendResponse_ParseXmlPayload();

		EAttribute SEND_RESPONSE__CUSTOM_REQUEST = BcPackage.eINSTANCE
				.getSendResponse_CustomRequest();

		EAttribute SEND_RESPONSE__REQUEST_NAME = BcPackage.eINSTANCE
				.getSendResponse_RequestName();

		EClass SEND_REQUEST_NOTIFICATION = BcPackage.eINSTANCE
				.getSendRequestNotification();

		EAttribute SEND_REQUEST_NOTIFICATION__SERVER_DETAILS = BcPackage.eINSTANCE
				.getSendRequestNotification_ServerDetails();

		EAttribute SEND_REQUEST_NOTIFICATION__OPERATION_NAME = BcPackage.eINSTANCE
				.getSendRequestNotification_OperationName();

		EAttribute SEND_REQUEST_NOTIFICATION__PARSE_XML_PAYLOAD = BcPackage.eINSTANCE
				.getSendRequestNotification_ParseXmlPayload();

		EAttribute SEND_REQUEST_NOTIFICATION__GENERATE_UNIQUE_TRANSACTION_ID = BcPackage.eINSTANCE
				.getSendRequestNotification_GenerateUniqueTransactionID();

		EAttribute SEND_REQUEST_NOTIFICATION__NOT_WAIT_FOR_RESPONSE = BcPackage.eINSTANCE
				.getSendRequestNotification_NotWaitForResponse();

		EAttribute SEND_REQUEST_NOTIFICATION__RESEND_LAST_ON_RECOVERY = BcPackage.eINSTANCE
				.getSendRequestNotification_ResendLastOnRecovery();

		EAttribute SEND_REQUEST_NOTIFICATION__RESPONSE_WAIT_TIME = BcPackage.eINSTANCE
				.getSendRequestNotification_ResponseWaitTime();

		EClass SEND_MISC_MSG = BcPackage.eINSTANCE.getSendMiscMsg();

		EAttribute SEND_MISC_MSG__SERVER_DETAILS = BcPackage.eINSTANCE
				.getSendMiscMsg_ServerDetails();

		EAttribute SEND_MISC_MSG__MESSAGE_NAME = BcPackage.eINSTANCE
				.getSendMiscMsg_MessageName();

		EClass RECEIVE_RESPONSE = BcPackage.eINSTANCE.getReceiveResponse();

		EAttribute RECEIVE_RESPONSE__OPERATION_NAME = BcPackage.eINSTANCE
				.getReceiveResponse_OperationName();

		EAttribute RECEIVE_RESPONSE__SERVER_DETAILS = BcPackage.eINSTANCE
				.getReceiveResponse_ServerDetails();

		EAttribute RECEIVE_RESPONSE__PARSE_XML_PAYLOAD = BcPackage.eINSTANCE
				.getReceiveResponse_ParseXmlPayload();

		EAttribute RECEIVE_RESPONSE__USE_SMART_ROUTING = BcPackage.eINSTANCE
				.getReceiveResponse_UseSmartRouting();

		EAttribute RECEIVE_RESPONSE__SHARED_SMART_ID = BcPackage.eINSTANCE
				.getReceiveResponse_SharedSmartId();

		EAttribute RECEIVE_RESPONSE__SMART_ROUTING_ID = BcPackage.eINSTANCE
				.getReceiveResponse_SmartRoutingId();

		EClass RECEIVE_REQUEST_NOTIFICATION = BcPackage.eINSTANCE
				.getReceiveRequestNotification();

		EAttribute RECEIVE_REQUEST_NOTIFICATION__OPERATION_NAME = BcPackage.eINSTANCE
				.getReceiveRequestNotification_OperationName();

		EAttribute RECEIVE_REQUEST_NOTIFICATION__SERVER_DETAILS = BcPackage.eINSTANCE
				.getReceiveRequestNotification_ServerDetails();

		EAttribute RECEIVE_REQUEST_NOTIFICATION__PARSE_XML_PAYLOAD = BcPackage.eINSTANCE
				.getReceiveRequestNotification_ParseXmlPayload();

		EAttribute RECEIVE_REQUEST_NOTIFICATION__USE_SMART_ROUTING = BcPackage.eINSTANCE
				.getReceiveRequestNotification_UseSmartRouting();

		EAttribute RECEIVE_REQUEST_NOTIFICATION__SHARED_SMART_ID = BcPackage.eINSTANCE
				.getReceiveRequestNotification_SharedSmartId();

		EAttribute RECEIVE_REQUEST_NOTIFICATION__SMART_ROUTING_ID = BcPackage.eINSTANCE
				.getReceiveRequestNotification_SmartRoutingId();

		EClass RECEIVE_MISC_MSG = BcPackage.eINSTANCE.getReceiveMiscMsg();

		EAttribute RECEIVE_MISC_MSG__SERVER_DETAILS = BcPackage.eINSTANCE
				.getReceiveMiscMsg_ServerDetails();

		EAttribute RECEIVE_MISC_MSG__MESSAGE_NAME = BcPackage.eINSTANCE
				.getReceiveMiscMsg_MessageName();

		EAttribute RECEIVE_MISC_MSG__USE_SMART_ROUTING = BcPackage.eINSTANCE
				.getReceiveMiscMsg_UseSmartRouting();

		EAttribute RECEIVE_MISC_MSG__SHARED_SMART_ID = BcPackage.eINSTANCE
				.getReceiveMiscMsg_SharedSmartId();

		EAttribute RECEIVE_MISC_MSG__SMART_ROUTING_ID = BcPackage.eINSTANCE
				.getReceiveMiscMsg_SmartRoutingId();

	}

}
