/*
 * Builds the Ecore metamodel for six message types and registers it under one namespace URI. Each
 * type gets an EClass holding optional single-valued String, boolean or int attributes with their
 * defaults. Some attributes also carry "bcgeneralcontrol" annotations whose details are label,
 * type and control strings. init() is the entry point: it reuses or creates the package instance,
 * calls createPackageContents and then initializePackageContents, freezes the result and puts it
 * in the global registry. Each feature getter reads its attribute by position in the EClass's
 * feature list, so it depends on the order of the createEAttribute calls.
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

import org.eclipse.emf.ecore.EAttribute;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.impl.EPackageImpl;

/**
 * An implementation of the model <b>Package</b>.
 */
public class BcPackageImpl extends EPackageImpl implements BcPackage {
	/**
	 * Each EClass field stays null until createPackageContents runs. Before that, the class
	 * getters return null and the feature getters throw NullPointerException.
	 */
	private EClass sendResponseEClass = null;

	private EClass sendRequestNotificationEClass = null;

	private EClass sendMiscMsgEClass = null;

	private EClass receiveResponseEClass = null;

	private EClass receiveRequestNotificationEClass = null;

	private EClass receiveMiscMsgEClass = null;

	/**
	 * Creates an instance of the model <b>Package</b> for the package namespace URI.
	 * <p>Note: the correct way to create the package is via the static
	 * factory method {@link #init init()}, which also performs
	 * initialization of the package, or returns the registered package,
	 * if one already exists.
	 * @see #init()
	 */
	private BcPackageImpl() {
		// Passes the namespace URI and BcFactory.eINSTANCE to the superclass. That factory becomes
		// the one getBcFactory later casts and returns.
		super("http://ns.tibco.com/bw/palette/bc", BcFactory.eINSTANCE);
	}

	/**
	 * Static, so only the first init() call in a class loader builds the package. Later calls
	 * return whatever the registry holds for the URI.
	 */
	private static boolean isInited = false;

	/**
	 * Creates, registers, and initializes the <b>Package</b> for this model.
	 * 
	 * @see #createPackageContents()
	 * @see #initializePackageContents()
	 */
	public static BcPackage init() {
		// This early return casts the registry entry directly and does no building.
		if (isInited) return (BcPackage)EPackage.Registry.INSTANCE.getEPackage("http://ns.tibco.com/bw/palette/bc");

		// Obtain or create and register package
		BcPackageImpl theBcPackage = (BcPackageImpl)(EPackage.Registry.INSTANCE.get("http://ns.tibco.com/bw/palette/bc") instanceof BcPackageImpl ? EPackage.Registry.INSTANCE.get("http://ns.tibco.com/bw/palette/bc") : new BcPackageImpl());

		// The flag is set before the contents are built, so a nested init() call during building
		// takes the early return instead of starting a second build.
		isInited = true;

		// Create package meta-data objects
		theBcPackage.createPackageContents();

		// Initialize created meta-data
		theBcPackage.initializePackageContents();

		// Mark meta-data to indicate it can't be changed
		theBcPackage.freeze();

		
		// Update the registry and return the package
		EPackage.Registry.INSTANCE.put("http://ns.tibco.com/bw/palette/bc", theBcPackage);
		// After freeze, the metadata is treated as unchangeable. Any change to these EClasses
		// therefore has to be made in the two build methods, not on the returned package.
		return theBcPackage;
	}


	public EClass getSendResponse() {
		return sendResponseEClass;
	}

	public EAttribute getSendResponse_ServerDetails() {
		// Index 0 is the first attribute created for sendResponseEClass. Adding or reordering
		// createEAttribute calls shifts these indices, so every getter of that class would have to
		// change with them.
		return (EAttribute)sendResponseEClass.getEStructuralFeatures().get(0);
	}

	public EAttribute getSendResponse_OperationName() {
		return (EAttribute)sendResponseEClass.getEStructuralFeatures().get(1);
	}

	public EAttribute getSendResponse_ParseXmlPayload() {
		return (EAttribute)sendResponseEClass.getEStructuralFeatures().get(2);
	}

	public EAttribute getSendResponse_CustomRequest() {
		return (EAttribute)sendResponseEClass.getEStructuralFeatures().get(3);
	}

	public EAttribute getSendResponse_RequestName() {
		// Index 4 is the last of the five SendResponse attributes. A larger index would throw
		// IndexOutOfBoundsException.
		return (EAttribute)sendResponseEClass.getEStructuralFeatures().get(4);
	}

	public EClass getSendRequestNotification() {
		return sendRequestNotificationEClass;
	}

	public EAttribute getSendRequestNotification_ServerDetails() {
		return (EAttribute)sendRequestNotificationEClass.getEStructuralFeatures().get(0);
	}

	public EAttribute getSendRequestNotification_OperationName() {
		return (EAttribute)sendRequestNotificationEClass.getEStructuralFeatures().get(1);
	}

	public EAttribute getSendRequestNotification_ParseXmlPayload() {
		return (EAttribute)sendRequestNotificationEClass.getEStructuralFeatures().get(2);
	}

	public EAttribute getSendRequestNotification_GenerateUniqueTransactionID() {
		// SendRequestNotification has seven attributes, at indices 0 to 6. The first three follow
		// the same order as in SendResponse.
		return (EAttribute)sendRequestNotificationEClass.getEStructuralFeatures().get(3);
	}

	public EAttribute getSendRequestNotification_NotWaitForResponse() {
		return (EAttribute)sendRequestNotificationEClass.getEStructuralFeatures().get(4);
	}

	public EAttribute getSendRequestNotification_ResendLastOnRecovery() {
		return (EAttribute)sendRequestNotificationEClass.getEStructuralFeatures().get(5);
	}

	public EAttribute getSendRequestNotification_ResponseWaitTime() {
		return (EAttribute)sendRequestNotificationEClass.getEStructuralFeatures().get(6);
	}

	public EClass getSendMiscMsg() {
		return sendMiscMsgEClass;
	}

	public EAttribute getSendMiscMsg_ServerDetails() {
		return (EAttribute)sendMiscMsgEClass.getEStructuralFeatures().get(0);
	}

	public EAttribute getSendMiscMsg_MessageName() {
		return (EAttribute)sendMiscMsgEClass.getEStructuralFeatures().get(1);
	}

	public EClass getReceiveResponse() {
		return receiveResponseEClass;
	}

	public EAttribute getReceiveResponse_OperationName() {
		// ReceiveResponse puts operationName at 0 and serverDetails at 1, the reverse of the Send
		// types. Code that reads features by index must not assume the same layout across classes.
		return (EAttribute)receiveResponseEClass.getEStructuralFeatures().get(0);
	}

	public EAttribute getReceiveResponse_ServerDetails() {
		return (EAttribute)receiveResponseEClass.getEStructuralFeatures().get(1);
	}

	public EAttribute getReceiveResponse_ParseXmlPayload() {
		return (EAttribute)receiveResponseEClass.getEStructuralFeatures().get(2);
	}

	public EAttribute getReceiveResponse_UseSmartRouting() {
		return (EAttribute)receiveResponseEClass.getEStructuralFeatures().get(3);
	}

	public EAttribute getReceiveResponse_SharedSmartId() {
		return (EAttribute)receiveResponseEClass.getEStructuralFeatures().get(4);
	}

	public EAttribute getReceiveResponse_SmartRoutingId() {
		return (EAttribute)receiveResponseEClass.getEStructuralFeatures().get(5);
	}

	public EClass getReceiveRequestNotification() {
		return receiveRequestNotificationEClass;
	}

	public EAttribute getReceiveRequestNotification_OperationName() {
		return (EAttribute)receiveRequestNotificationEClass.getEStructuralFeatures().get(0);
	}

	public EAttribute getReceiveRequestNotification_ServerDetails() {
		return (EAttribute)receiveRequestNotificationEClass.getEStructuralFeatures().get(1);
	}

	public EAttribute getReceiveRequestNotification_ParseXmlPayload() {
		return (EAttribute)receiveRequestNotificationEClass.getEStructuralFeatures().get(2);
	}

	public EAttribute getReceiveRequestNotification_UseSmartRouting() {
		return (EAttribute)receiveRequestNotificationEClass.getEStructuralFeatures().get(3);
	}

	public EAttribute getReceiveRequestNotification_SharedSmartId() {
		return (EAttribute)receiveRequestNotificationEClass.getEStructuralFeatures().get(4);
	}

	public EAttribute getReceiveRequestNotification_SmartRoutingId() {
		return (EAttribute)receiveRequestNotificationEClass.getEStructuralFeatures().get(5);
	}

	public EClass getReceiveMiscMsg() {
		return receiveMiscMsgEClass;
	}

	public EAttribute getReceiveMiscMsg_ServerDetails() {
		// ReceiveMiscMsg lists serverDetails and messageName at 0 and 1 like SendMiscMsg, then
		// adds three routing attributes at 2 to 4.
		return (EAttribute)receiveMiscMsgEClass.getEStructuralFeatures().get(0);
	}

	public EAttribute getReceiveMiscMsg_MessageName() {
		return (EAttribute)receiveMiscMsgEClass.getEStructuralFeatures().get(1);
	}

	public EAttribute getReceiveMiscMsg_UseSmartRouting() {
		return (EAttribute)receiveMiscMsgEClass.getEStructuralFeatures().get(2);
	}

	public EAttribute getReceiveMiscMsg_SharedSmartId() {
		return (EAttribute)receiveMiscMsgEClass.getEStructuralFeatures().get(3);
	}

	public EAttribute getReceiveMiscMsg_SmartRoutingId() {
		return (EAttribute)receiveMiscMsgEClass.getEStructuralFeatures().get(4);
	}

	public BcFactory getBcFactory() {
		// This returns the factory given to the constructor, cast to BcFactory.
		return (BcFactory)getEFactoryInstance();
	}

	/**
	 * Per-instance guard, so repeated calls on the same package do not create duplicate EClasses
	 * or attributes.
	 */
	private boolean isCreated = false;

	/**
	 * Creates the meta-model objects for the package.  This method is
	 * guarded to have no affect on any invocation but its first.
	 */
	public void createPackageContents() {
		if (isCreated) return;
		isCreated = true;

		// Create classes and their features
		sendResponseEClass = createEClass(0);
		// Attributes are created in id order, so the list position equals the feature id. For
		// example, createEAttribute(sendResponseEClass, 3) is the entry at position 3 that
		// getSendResponse_CustomRequest reads.
		createEAttribute(sendResponseEClass, 0);
		createEAttribute(sendResponseEClass, 1);
		createEAttribute(sendResponseEClass, 2);
		createEAttribute(sendResponseEClass, 3);
		createEAttribute(sendResponseEClass, 4);

		// This class gets seven attributes, ids 0 to 6, which match the getters reading get(0)
		// through get(6).
		sendRequestNotificationEClass = createEClass(1);
		createEAttribute(sendRequestNotificationEClass, 0);
		createEAttribute(sendRequestNotificationEClass, 1);
		createEAttribute(sendRequestNotificationEClass, 2);
		createEAttribute(sendRequestNotificationEClass, 3);
		createEAttribute(sendRequestNotificationEClass, 4);
		createEAttribute(sendRequestNotificationEClass, 5);
		createEAttribute(sendRequestNotificationEClass, 6);

		sendMiscMsgEClass = createEClass(2);
		createEAttribute(sendMiscMsgEClass, 0);
		createEAttribute(sendMiscMsgEClass, 1);

		receiveResponseEClass = createEClass(3);
		createEAttribute(receiveResponseEClass, 0);
		createEAttribute(receiveResponseEClass, 1);
		createEAttribute(receiveResponseEClass, 2);
		createEAttribute(receiveResponseEClass, 3);
		createEAttribute(receiveResponseEClass, 4);
		createEAttribute(receiveResponseEClass, 5);

		receiveRequestNotificationEClass = createEClass(4);
		createEAttribute(receiveRequestNotificationEClass, 0);
		createEAttribute(receiveRequestNotificationEClass, 1);
		createEAttribute(receiveRequestNotificationEClass, 2);
		createEAttribute(receiveRequestNotificationEClass, 3);
		createEAttribute(receiveRequestNotificationEClass, 4);
		createEAttribute(receiveRequestNotificationEClass, 5);

		receiveMiscMsgEClass = createEClass(5);
		createEAttribute(receiveMiscMsgEClass, 0);
		createEAttribute(receiveMiscMsgEClass, 1);
		createEAttribute(receiveMiscMsgEClass, 2);
		createEAttribute(receiveMiscMsgEClass, 3);
		createEAttribute(receiveMiscMsgEClass, 4);
	}

	/**
	 * Separate from isCreated, so initialization runs once even if createPackageContents was
	 * guarded on an earlier call.
	 */
	private boolean isInitialized = false;

	/**
	 * Complete the initialization of the package and its meta-model.  This
	 * method is guarded to have no affect on any invocation but its first.
	 */
	public void initializePackageContents() {
		// initializePackageContents must run after createPackageContents, because it fills in the
		// EClass fields and the attributes the getters return. Called first, those fields are
		// still null.
		if (isInitialized) return;
		isInitialized = true;

		// Initialize package
		setName("bc");
		setNsPrefix("bc");
		// Sets the same URI the constructor passed in, which is also the key under which init()
		// registers the package.
		setNsURI("http://ns.tibco.com/bw/palette/bc");

		// Initialize classes and features
		initEClass(sendResponseEClass, SendResponse.class, "SendResponse", !IS_ABSTRACT, !IS_INTERFACE, IS_GENERATED_INSTANCE_CLASS);
		// The arguments 0 and 1 make the attribute optional and single-valued. It is not
		// transient, so it is saved, and it is changeable but not unsettable. A null default
		// literal means no default value is given.
		initEAttribute(getSendResponse_ServerDetails(), ecorePackage.getEString(), "serverDetails", null, 0, 1, SendResponse.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEAttribute(getSendResponse_OperationName(), ecorePackage.getEString(), "operationName", null, 0, 1, SendResponse.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		// The default literal "true" is converted through EBoolean, so a new SendResponse reports
		// parseXmlPayload as true until it is set.
		initEAttribute(getSendResponse_ParseXmlPayload(), ecorePackage.getEBoolean(), "parseXmlPayload", "true", 0, 1, SendResponse.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEAttribute(getSendResponse_CustomRequest(), ecorePackage.getEBoolean(), "customRequest", null, 0, 1, SendResponse.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEAttribute(getSendResponse_RequestName(), ecorePackage.getEString(), "requestName", "", 0, 1, SendResponse.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);

		initEClass(sendRequestNotificationEClass, SendRequestNotification.class, "SendRequestNotification", !IS_ABSTRACT, !IS_INTERFACE, IS_GENERATED_INSTANCE_CLASS);
		initEAttribute(getSendRequestNotification_ServerDetails(), ecorePackage.getEString(), "serverDetails", null, 0, 1, SendRequestNotification.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEAttribute(getSendRequestNotification_OperationName(), ecorePackage.getEString(), "operationName", null, 0, 1, SendRequestNotification.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEAttribute(getSendRequestNotification_ParseXmlPayload(), ecorePackage.getEBoolean(), "parseXmlPayload", "true", 0, 1, SendRequestNotification.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		// Both generateUniqueTransactionID and notWaitForResponse default to true, while
		// resendLastOnRecovery has no default literal.
		initEAttribute(getSendRequestNotification_GenerateUniqueTransactionID(), ecorePackage.getEBoolean(), "generateUniqueTransactionID", "true", 0, 1, SendRequestNotification.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEAttribute(getSendRequestNotification_NotWaitForResponse(), ecorePackage.getEBoolean(), "notWaitForResponse", "true", 0, 1, SendRequestNotification.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEAttribute(getSendRequestNotification_ResendLastOnRecovery(), ecorePackage.getEBoolean(), "resendLastOnRecovery", null, 0, 1, SendRequestNotification.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		// This is the only int-typed attribute in the model. It has no default literal.
		initEAttribute(getSendRequestNotification_ResponseWaitTime(), ecorePackage.getEInt(), "responseWaitTime", null, 0, 1, SendRequestNotification.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);

		initEClass(sendMiscMsgEClass, SendMiscMsg.class, "SendMiscMsg", !IS_ABSTRACT, !IS_INTERFACE, IS_GENERATED_INSTANCE_CLASS);
		initEAttribute(getSendMiscMsg_ServerDetails(), ecorePackage.getEString(), "serverDetails", null, 0, 1, SendMiscMsg.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEAttribute(getSendMiscMsg_MessageName(), ecorePackage.getEString(), "messageName", null, 0, 1, SendMiscMsg.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);

		initEClass(receiveResponseEClass, ReceiveResponse.class, "ReceiveResponse", !IS_ABSTRACT, !IS_INTERFACE, IS_GENERATED_INSTANCE_CLASS);
		initEAttribute(getReceiveResponse_OperationName(), ecorePackage.getEString(), "operationName", null, 0, 1, ReceiveResponse.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEAttribute(getReceiveResponse_ServerDetails(), ecorePackage.getEString(), "serverDetails", null, 0, 1, ReceiveResponse.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEAttribute(getReceiveResponse_ParseXmlPayload(), ecorePackage.getEBoolean(), "parseXmlPayload", "true", 0, 1, ReceiveResponse.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		// useSmartRouting and sharedSmartId are given an explicit false default in each Receive
		// class, and smartRoutingId is a String with no default.
		initEAttribute(getReceiveResponse_UseSmartRouting(), ecorePackage.getEBoolean(), "useSmartRouting", "false", 0, 1, ReceiveResponse.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEAttribute(getReceiveResponse_SharedSmartId(), ecorePackage.getEBoolean(), "sharedSmartId", "false", 0, 1, ReceiveResponse.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEAttribute(getReceiveResponse_SmartRoutingId(), ecorePackage.getEString(), "smartRoutingId", null, 0, 1, ReceiveResponse.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);

		initEClass(receiveRequestNotificationEClass, ReceiveRequestNotification.class, "ReceiveRequestNotification", !IS_ABSTRACT, !IS_INTERFACE, IS_GENERATED_INSTANCE_CLASS);
		initEAttribute(getReceiveRequestNotification_OperationName(), ecorePackage.getEString(), "operationName", null, 0, 1, ReceiveRequestNotification.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEAttribute(getReceiveRequestNotification_ServerDetails(), ecorePackage.getEString(), "serverDetails", null, 0, 1, ReceiveRequestNotification.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEAttribute(getReceiveRequestNotification_ParseXmlPayload(), ecorePackage.getEBoolean(), "parseXmlPayload", "true", 0, 1, ReceiveRequestNotification.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEAttribute(getReceiveRequestNotification_UseSmartRouting(), ecorePackage.getEBoolean(), "useSmartRouting", "false", 0, 1, ReceiveRequestNotification.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEAttribute(getReceiveRequestNotification_SharedSmartId(), ecorePackage.getEBoolean(), "sharedSmartId", "false", 0, 1, ReceiveRequestNotification.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEAttribute(getReceiveRequestNotification_SmartRoutingId(), ecorePackage.getEString(), "smartRoutingId", null, 0, 1, ReceiveRequestNotification.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);

		initEClass(receiveMiscMsgEClass, ReceiveMiscMsg.class, "ReceiveMiscMsg", !IS_ABSTRACT, !IS_INTERFACE, IS_GENERATED_INSTANCE_CLASS);
		initEAttribute(getReceiveMiscMsg_ServerDetails(), ecorePackage.getEString(), "serverDetails", null, 0, 1, ReceiveMiscMsg.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEAttribute(getReceiveMiscMsg_MessageName(), ecorePackage.getEString(), "messageName", null, 0, 1, ReceiveMiscMsg.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEAttribute(getReceiveMiscMsg_UseSmartRouting(), ecorePackage.getEBoolean(), "useSmartRouting", "false", 0, 1, ReceiveMiscMsg.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEAttribute(getReceiveMiscMsg_SharedSmartId(), ecorePackage.getEBoolean(), "sharedSmartId", "false", 0, 1, ReceiveMiscMsg.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEAttribute(getReceiveMiscMsg_SmartRoutingId(), ecorePackage.getEString(), "smartRoutingId", null, 0, 1, ReceiveMiscMsg.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);

		// Create resource
		createResource("http://ns.tibco.com/bw/palette/bc");

		// Create annotations
		// bcgeneralcontrol
		createBcgeneralcontrolAnnotations();
	}

	/**
	 * Initializes the annotations for <b>bcgeneralcontrol</b>.
	 */
	protected void createBcgeneralcontrolAnnotations() {
		// Every annotation in this method uses this source. Each string array is read as
		// consecutive key and value pairs and stored in the annotation's details.
		String source = "bcgeneralcontrol";
		addAnnotation
		  (getSendRequestNotification_ServerDetails(),
		   source,
		   new String[ ] {
			 "label", "serverDetails",
			 "type", "PropertyField"
		   });
		// The value detail is stored as one string holding two quoted items separated by a comma.
		// It is not split here.
		addAnnotation
		  (getSendRequestNotification_OperationName(),
		   source,
		   new String[ ] {
			 "label", "operationName",
			 "type", "AttributeBindingField",
			 "control", "ComboViewer",
			 "value", "\"value1\",\"value2\""
		   });
		addAnnotation
		  (getSendRequestNotification_ParseXmlPayload(),
		   source,
		   new String[ ] {
			 "label", "parseXmlPalyload",
			 "type", "AttributeBindingField",
			 "control", "CheckBox"
		   });
		addAnnotation
		  (getSendRequestNotification_GenerateUniqueTransactionID(),
		   source,
		   new String[ ] {
			 "label", "generateUniqueTransactionID",
			 "type", "AttributeBindingField",
			 "control", "AttributeBindingField"
		   });
		// The label key is a plain string and is not checked against the feature.
		addAnnotation
		  (getSendRequestNotification_NotWaitForResponse(),
		   source,
		   new String[ ] {
			 "label", "notWaitForResponse",
			 "type", "AttributeBindingField",
			 "control", "AttributeBindingField"
		   });
		addAnnotation
		  (getSendRequestNotification_ResendLastOnRecovery(),
		   source,
		   new String[ ] {
			 "label", "resendLastOnRecovery",
			 "type", "AttributeBindingField",
			 "control", "AttributeBindingField"
		   });
		// Like serverDetails, this annotation has only a label and a type entry, with no control
		// key.
		addAnnotation
		  (getSendRequestNotification_ResponseWaitTime(),
		   source,
		   new String[ ] {
			 "label", "responseWaitTime",
			 "type", "Spinner"
		   });
		// Only SendRequestNotification's features, plus the parseXmlPayload attributes of
		// ReceiveResponse and ReceiveRequestNotification, get this annotation. The features of
		// SendResponse, SendMiscMsg and ReceiveMiscMsg get none.
		addAnnotation
		  (getReceiveResponse_ParseXmlPayload(),
		   source,
		   new String[ ] {
			 "label", "parseXmlPalyload",
			 "type", "AttributeBindingField",
			 "control", "CheckBox"
		   });
		addAnnotation
		  (getReceiveRequestNotification_ParseXmlPayload(),
		   source,
		   new String[ ] {
			 "label", "parseXmlPalyload",
			 "type", "AttributeBindingField",
			 "control", "CheckBox"
		   });
	}

} //BcPackageImpl
