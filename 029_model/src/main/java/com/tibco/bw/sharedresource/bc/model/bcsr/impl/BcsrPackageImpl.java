/*
 * Builds the Ecore metadata for a model of seven classes and registers it under its namespace URI,
 * doing the work only the first time the static init entry point runs. The central connection
 * class holds 56 features: settings plus contained lists of operations, operation infos, schemas,
 * AE infos and certificates. Each of those contained types has its own smaller class. init creates
 * or reuses the package object, forces the svarmodel package to load, then runs
 * createPackageContents (bare classes and features in a fixed order) before
 * initializePackageContents (names, types, defaults, bounds, supertypes, annotations), and finally
 * freezes and registers it. Every feature getter reads a position in its class's feature list, so
 * it works only after createPackageContents and depends on that creation order.
 */
package com.tibco.bw.sharedresource.bc.model.bcsr.impl;

import com.tibco.bw.sharedresource.bc.model.bcsr.BCAEInfo;
import com.tibco.bw.sharedresource.bc.model.bcsr.BCCertificate;
import com.tibco.bw.sharedresource.bc.model.bcsr.BCConnection;
import com.tibco.bw.sharedresource.bc.model.bcsr.BCOperation;
import com.tibco.bw.sharedresource.bc.model.bcsr.BCOperationInfo;
import com.tibco.bw.sharedresource.bc.model.bcsr.BCSchema;
import com.tibco.bw.sharedresource.bc.model.bcsr.BCSchemaInfo;
import com.tibco.bw.sharedresource.bc.model.bcsr.BcsrFactory;
import com.tibco.bw.sharedresource.bc.model.bcsr.BcsrPackage;
import com.tibco.neo.svar.svarmodel.SvarmodelPackage;

import org.eclipse.emf.ecore.EAttribute;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.EReference;
import org.eclipse.emf.ecore.impl.EPackageImpl;

/**
 * Implements the generated package interface on top of EMF's EPackageImpl, whose protected helpers
 * (createEClass, createEAttribute, initEAttribute, initEReference, addAnnotation) do the actual
 * building; an instance is obtained only through init, since the constructor is private.
 */
public class BcsrPackageImpl extends EPackageImpl implements BcsrPackage {
	/**
	 * One EClass per modeled type, each null until createPackageContents assigns it; the class
	 * getters return these fields directly and the feature getters dereference them, so calling
	 * either too early yields null or a NullPointerException.
	 */
	private EClass bcConnectionEClass = null;
	private EClass bcOperationEClass = null;
	private EClass bcCertificateEClass = null;
	private EClass bcSchemaEClass = null;
	private EClass bcSchemaInfoEClass = null;
	private EClass bcOperationInfoEClass = null;
	private EClass bcaeInfoEClass = null;

	/**
	 * The superclass records the namespace URI and the factory instance that getBcsrFactory later
	 * casts and returns.
	 */
	private BcsrPackageImpl() {
		super("http://ns.tibco.com/bw/palette/bcsr", BcsrFactory.eINSTANCE);
	}

	/**
	 * Static, so shared by every instance of this class: once set, init skips all building and
	 * answers from the global registry instead.
	 */
	private static boolean isInited = false;

	public static BcsrPackage init() {
		// Later calls read the registry rather than a cached field, so they return whatever is
		// registered under the URI at that moment.
		if (isInited)
			return (BcsrPackage) EPackage.Registry.INSTANCE.getEPackage("http://ns.tibco.com/bw/palette/bcsr");

		// Reuses an object already registered under the URI if it is an instance of this class;
		// otherwise, when nothing or another type is registered there, a fresh instance is
		// constructed. The registry is queried twice, once for the type test and once for the
		// value.
		BcsrPackageImpl theBcsrPackage = (BcsrPackageImpl) (EPackage.Registry.INSTANCE
				.get("http://ns.tibco.com/bw/palette/bcsr") instanceof BcsrPackageImpl ? EPackage.Registry.INSTANCE
				.get("http://ns.tibco.com/bw/palette/bcsr") : new BcsrPackageImpl());

		// Set before any building, so a call to init that arrives again while contents are being
		// created takes the early return instead of starting a second build.
		isInited = true;
		// Touching the svarmodel package's eClass makes that package initialize and register
		// itself; initializePackageContents relies on this because it fetches that package from
		// the registry by URI and uses its SubstitutableObject class as the supertype of all seven
		// classes here.
		SvarmodelPackage.eINSTANCE.eClass();
		// Creation must come before initialization: initializePackageContents finds features
		// through the position-based getters, which need the EClass objects and their feature
		// lists to exist.
		theBcsrPackage.createPackageContents();
		theBcsrPackage.initializePackageContents();
		// Freezes the finished metadata; nothing after this point in init modifies it.
		theBcsrPackage.freeze();

		// Registration happens last, so the fully built package is what the global registry holds
		// under this URI from here on.
		EPackage.Registry.INSTANCE.put("http://ns.tibco.com/bw/palette/bcsr", theBcsrPackage);

		return theBcsrPackage;
	}

	/**
	 * Class getters return the stored field, unlike the feature getters below, so they need no
	 * list lookup but still return null before createPackageContents.
	 */
	public EClass getBCConnection() {
		return bcConnectionEClass;
	}

	/**
	 * Feature getters fetch by position within the class's own feature list, which is the order of
	 * the create calls in createPackageContents: position 0 here is the first call for this class,
	 * made with id 1. Inserting or reordering a create call shifts every later position and
	 * changes what each getter returns, and a getter's cast fails at runtime if the entry at its
	 * position is of the other kind.
	 */
	public EAttribute getBCConnection_InstallationName() {
		return (EAttribute) bcConnectionEClass.getEStructuralFeatures().get(0);
	}

	public EAttribute getBCConnection_PpTransport() {
		return (EAttribute) bcConnectionEClass.getEStructuralFeatures().get(1);
	}

	public EAttribute getBCConnection_UpdatePPTransport() {
		return (EAttribute) bcConnectionEClass.getEStructuralFeatures().get(2);
	}

	public EAttribute getBCConnection_Protocols() {
		return (EAttribute) bcConnectionEClass.getEStructuralFeatures().get(3);
	}

	public EAttribute getBCConnection_Protocol() {
		return (EAttribute) bcConnectionEClass.getEStructuralFeatures().get(4);
	}

	/**
	 * Position 5 is the sixth create call for this class, createEReference with id 6, which is why
	 * this getter casts to EReference rather than EAttribute.
	 */
	public EReference getBCConnection_ImportedOperations() {
		return (EReference) bcConnectionEClass.getEStructuralFeatures().get(5);
	}

	public EAttribute getBCConnection_UseSmartId() {
		return (EAttribute) bcConnectionEClass.getEStructuralFeatures().get(6);
	}

	public EAttribute getBCConnection_SmartId() {
		return (EAttribute) bcConnectionEClass.getEStructuralFeatures().get(7);
	}

	public EAttribute getBCConnection_SupportsTid() {
		return (EAttribute) bcConnectionEClass.getEStructuralFeatures().get(8);
	}

	/**
	 * Positions 9, 10 and 11 are the three consecutive createEReference calls with ids 10, 11 and
	 * 12; all three become containment lists in initializePackageContents.
	 */
	public EReference getBCConnection_OpInfoList() {
		return (EReference) bcConnectionEClass.getEStructuralFeatures().get(9);
	}

	public EReference getBCConnection_SchemaList() {
		return (EReference) bcConnectionEClass.getEStructuralFeatures().get(10);
	}

	public EReference getBCConnection_AeInfoList() {
		return (EReference) bcConnectionEClass.getEStructuralFeatures().get(11);
	}

	public EAttribute getBCConnection_JdbcType() {
		return (EAttribute) bcConnectionEClass.getEStructuralFeatures().get(12);
	}

	public EAttribute getBCConnection_JdbcDriver() {
		return (EAttribute) bcConnectionEClass.getEStructuralFeatures().get(13);
	}

	public EAttribute getBCConnection_JdbcUrl() {
		return (EAttribute) bcConnectionEClass.getEStructuralFeatures().get(14);
	}

	public EAttribute getBCConnection_JdbcUsername() {
		return (EAttribute) bcConnectionEClass.getEStructuralFeatures().get(15);
	}

	public EAttribute getBCConnection_JdbcPassword() {
		return (EAttribute) bcConnectionEClass.getEStructuralFeatures().get(16);
	}

	public EAttribute getBCConnection_RvInstallationName() {
		return (EAttribute) bcConnectionEClass.getEStructuralFeatures().get(17);
	}

	public EAttribute getBCConnection_RvSubjectPrefix() {
		return (EAttribute) bcConnectionEClass.getEStructuralFeatures().get(18);
	}

	public EAttribute getBCConnection_RvService() {
		return (EAttribute) bcConnectionEClass.getEStructuralFeatures().get(19);
	}

	public EAttribute getBCConnection_RvNetwork() {
		return (EAttribute) bcConnectionEClass.getEStructuralFeatures().get(20);
	}

	public EAttribute getBCConnection_RvDaemon() {
		return (EAttribute) bcConnectionEClass.getEStructuralFeatures().get(21);
	}

	public EAttribute getBCConnection_RvQualityService() {
		return (EAttribute) bcConnectionEClass.getEStructuralFeatures().get(22);
	}

	public EAttribute getBCConnection_RvAutoConfirm() {
		return (EAttribute) bcConnectionEClass.getEStructuralFeatures().get(23);
	}

	public EAttribute getBCConnection_RvLocalCmName() {
		return (EAttribute) bcConnectionEClass.getEStructuralFeatures().get(24);
	}

	public EAttribute getBCConnection_RvPreregisteredBCQueueName() {
		return (EAttribute) bcConnectionEClass.getEStructuralFeatures().get(25);
	}

	public EAttribute getBCConnection_RvUseProcessBasedLedger() {
		return (EAttribute) bcConnectionEClass.getEStructuralFeatures().get(26);
	}

	public EAttribute getBCConnection_RvFileBasedLedger() {
		return (EAttribute) bcConnectionEClass.getEStructuralFeatures().get(27);
	}

	public EAttribute getBCConnection_RvLocalDistributedQueueName() {
		return (EAttribute) bcConnectionEClass.getEStructuralFeatures().get(28);
	}

	public EAttribute getBCConnection_RvQueueSettings() {
		return (EAttribute) bcConnectionEClass.getEStructuralFeatures().get(29);
	}

	public EAttribute getBCConnection_RvWorkerWeight() {
		return (EAttribute) bcConnectionEClass.getEStructuralFeatures().get(30);
	}

	public EAttribute getBCConnection_RvWorkerTasks() {
		return (EAttribute) bcConnectionEClass.getEStructuralFeatures().get(31);
	}

	public EAttribute getBCConnection_RvSchedulerWeight() {
		return (EAttribute) bcConnectionEClass.getEStructuralFeatures().get(32);
	}

	public EAttribute getBCConnection_RvSchedulerHeartbeat() {
		return (EAttribute) bcConnectionEClass.getEStructuralFeatures().get(33);
	}

	public EAttribute getBCConnection_RvSchedulerActivation() {
		return (EAttribute) bcConnectionEClass.getEStructuralFeatures().get(34);
	}

	public EAttribute getBCConnection_RvWorkerCompleteTime() {
		return (EAttribute) bcConnectionEClass.getEStructuralFeatures().get(35);
	}

	public EAttribute getBCConnection_JmsInstallationName() {
		return (EAttribute) bcConnectionEClass.getEStructuralFeatures().get(36);
	}

	public EAttribute getBCConnection_JmsInstallationPrefix() {
		return (EAttribute) bcConnectionEClass.getEStructuralFeatures().get(37);
	}

	public EAttribute getBCConnection_JmsJmsUsername() {
		return (EAttribute) bcConnectionEClass.getEStructuralFeatures().get(38);
	}

	public EAttribute getBCConnection_JmsJmsPassword() {
		return (EAttribute) bcConnectionEClass.getEStructuralFeatures().get(39);
	}

	public EAttribute getBCConnection_JmsJndiContextFactory() {
		return (EAttribute) bcConnectionEClass.getEStructuralFeatures().get(40);
	}

	public EAttribute getBCConnection_JmsJndiContextUrl() {
		return (EAttribute) bcConnectionEClass.getEStructuralFeatures().get(41);
	}

	public EAttribute getBCConnection_JmsJndiUsername() {
		return (EAttribute) bcConnectionEClass.getEStructuralFeatures().get(42);
	}

	public EAttribute getBCConnection_JmsJndiPassword() {
		return (EAttribute) bcConnectionEClass.getEStructuralFeatures().get(43);
	}

	public EAttribute getBCConnection_JmsTopicConnectionFactory() {
		return (EAttribute) bcConnectionEClass.getEStructuralFeatures().get(44);
	}

	public EAttribute getBCConnection_JmsQueueConnectionFactory() {
		return (EAttribute) bcConnectionEClass.getEStructuralFeatures().get(45);
	}

	public EAttribute getBCConnection_JmsAutoConfirm() {
		return (EAttribute) bcConnectionEClass.getEStructuralFeatures().get(46);
	}

	public EAttribute getBCConnection_JmsAutoCreateDestinations() {
		return (EAttribute) bcConnectionEClass.getEStructuralFeatures().get(47);
	}

	public EAttribute getBCConnection_JmsReconnect() {
		return (EAttribute) bcConnectionEClass.getEStructuralFeatures().get(48);
	}

	public EAttribute getBCConnection_JmsReconnectMaxDuration() {
		return (EAttribute) bcConnectionEClass.getEStructuralFeatures().get(49);
	}

	public EAttribute getBCConnection_JmsSecured() {
		return (EAttribute) bcConnectionEClass.getEStructuralFeatures().get(50);
	}

	public EAttribute getBCConnection_JmsVerifyJmsServer() {
		return (EAttribute) bcConnectionEClass.getEStructuralFeatures().get(51);
	}

	/**
	 * Position 52 matches the 53rd create call, createEReference(bcConnectionEClass, 53), the last
	 * reference of this class; the remaining getters up to position 55 read attributes.
	 */
	public EReference getBCConnection_JmsTrustedJmsServerCertificates() {
		return (EReference) bcConnectionEClass.getEStructuralFeatures().get(52);
	}

	public EAttribute getBCConnection_JmsExpectedJmsServerHostName() {
		return (EAttribute) bcConnectionEClass.getEStructuralFeatures().get(53);
	}

	public EAttribute getBCConnection_JmsStrongCiphersOnly() {
		return (EAttribute) bcConnectionEClass.getEStructuralFeatures().get(54);
	}

	public EAttribute getBCConnection_JmsUseTrace() {
		return (EAttribute) bcConnectionEClass.getEStructuralFeatures().get(55);
	}

	/**
	 * Positions restart at 0 for each class, since each EClass has its own feature list.
	 */
	public EClass getBCOperation() {
		return bcOperationEClass;
	}

	public EAttribute getBCOperation_Name() {
		return (EAttribute) bcOperationEClass.getEStructuralFeatures().get(0);
	}

	public EClass getBCCertificate() {
		return bcCertificateEClass;
	}

	public EAttribute getBCCertificate_Data() {
		return (EAttribute) bcCertificateEClass.getEStructuralFeatures().get(0);
	}

	public EClass getBCSchema() {
		return bcSchemaEClass;
	}

	public EAttribute getBCSchema_Name() {
		return (EAttribute) bcSchemaEClass.getEStructuralFeatures().get(0);
	}

	public EAttribute getBCSchema_Content() {
		return (EAttribute) bcSchemaEClass.getEStructuralFeatures().get(1);
	}

	public EAttribute getBCSchema_Compressed() {
		return (EAttribute) bcSchemaEClass.getEStructuralFeatures().get(2);
	}

	public EAttribute getBCSchema_ParseSchema() {
		return (EAttribute) bcSchemaEClass.getEStructuralFeatures().get(3);
	}

	public EClass getBCSchemaInfo() {
		return bcSchemaInfoEClass;
	}

	public EAttribute getBCSchemaInfo_RootElementName() {
		return (EAttribute) bcSchemaInfoEClass.getEStructuralFeatures().get(0);
	}

	public EAttribute getBCSchemaInfo_SchemaName() {
		return (EAttribute) bcSchemaInfoEClass.getEStructuralFeatures().get(1);
	}

	public EAttribute getBCSchemaInfo_SchemaNamespace() {
		return (EAttribute) bcSchemaInfoEClass.getEStructuralFeatures().get(2);
	}

	public EAttribute getBCSchemaInfo_ValidationType() {
		return (EAttribute) bcSchemaInfoEClass.getEStructuralFeatures().get(3);
	}

	public EClass getBCOperationInfo() {
		return bcOperationInfoEClass;
	}

	/**
	 * Operation info has two attributes followed by two references; the references at positions 2
	 * and 3 both target BCSchemaInfo.
	 */
	public EAttribute getBCOperationInfo_Name() {
		return (EAttribute) bcOperationInfoEClass.getEStructuralFeatures().get(0);
	}

	public EAttribute getBCOperationInfo_Notify() {
		return (EAttribute) bcOperationInfoEClass.getEStructuralFeatures().get(1);
	}

	public EReference getBCOperationInfo_InputSchemas() {
		return (EReference) bcOperationInfoEClass.getEStructuralFeatures().get(2);
	}

	public EReference getBCOperationInfo_OutputSchemas() {
		return (EReference) bcOperationInfoEClass.getEStructuralFeatures().get(3);
	}

	public EClass getBCAEInfo() {
		return bcaeInfoEClass;
	}

	/**
	 * The AE info class has twelve features: eleven attributes at positions 0 to 10, then one
	 * reference.
	 */
	public EAttribute getBCAEInfo_Name() {
		return (EAttribute) bcaeInfoEClass.getEStructuralFeatures().get(0);
	}

	public EAttribute getBCAEInfo_BaseType() {
		return (EAttribute) bcaeInfoEClass.getEStructuralFeatures().get(1);
	}

	public EAttribute getBCAEInfo_Subject() {
		return (EAttribute) bcaeInfoEClass.getEStructuralFeatures().get(2);
	}

	public EAttribute getBCAEInfo_MessageIDFld() {
		return (EAttribute) bcaeInfoEClass.getEStructuralFeatures().get(3);
	}

	public EAttribute getBCAEInfo_OperationIDFld() {
		return (EAttribute) bcaeInfoEClass.getEStructuralFeatures().get(4);
	}

	public EAttribute getBCAEInfo_ProtocolIDFld() {
		return (EAttribute) bcaeInfoEClass.getEStructuralFeatures().get(5);
	}

	public EAttribute getBCAEInfo_ClosureFld() {
		return (EAttribute) bcaeInfoEClass.getEStructuralFeatures().get(6);
	}

	public EAttribute getBCAEInfo_PayLoadFld() {
		return (EAttribute) bcaeInfoEClass.getEStructuralFeatures().get(7);
	}

	public EAttribute getBCAEInfo_MiscMsg() {
		return (EAttribute) bcaeInfoEClass.getEStructuralFeatures().get(8);
	}

	public EAttribute getBCAEInfo_AeClassName() {
		return (EAttribute) bcaeInfoEClass.getEStructuralFeatures().get(9);
	}

	public EAttribute getBCAEInfo_FromBC() {
		return (EAttribute) bcaeInfoEClass.getEStructuralFeatures().get(10);
	}

	/**
	 * Position 11 is the only reference of this class; unlike the list references elsewhere it
	 * holds at most one BCSchemaInfo.
	 */
	public EReference getBCAEInfo_AeSchemaDetails() {
		return (EReference) bcaeInfoEClass.getEStructuralFeatures().get(11);
	}

	/**
	 * Casts the factory instance handed to the superclass by the private constructor, which was
	 * BcsrFactory.eINSTANCE at construction time.
	 */
	public BcsrFactory getBcsrFactory() {
		return (BcsrFactory) getEFactoryInstance();
	}

	/**
	 * Per-instance guard making createPackageContents a no-op after its first run, so a second
	 * call cannot add duplicate classes or features.
	 */
	private boolean isCreated = false;

	/**
	 * Builds bare classes and features identified only by numeric ids; names, types and flags are
	 * filled in later by initializePackageContents. createEClass adds each class to this package's
	 * classifier list with ids 0 to 6, and each createEAttribute or createEReference appends to
	 * the owning class's feature list, so call order defines the positions the getters use.
	 */
	public void createPackageContents() {
		if (isCreated)
			return;
		isCreated = true;

		// Within each class, feature ids here run from 1 upward and each equals the getter's
		// position plus one; for example id 1 sits at position 0 for installationName and id 56 at
		// position 55 for jmsUseTrace.
		bcConnectionEClass = createEClass(0);
		createEAttribute(bcConnectionEClass, 1);
		createEAttribute(bcConnectionEClass, 2);
		createEAttribute(bcConnectionEClass, 3);
		createEAttribute(bcConnectionEClass, 4);
		createEAttribute(bcConnectionEClass, 5);
		// A reference, not an attribute: this is the entry getBCConnection_ImportedOperations
		// reads at position 5.
		createEReference(bcConnectionEClass, 6);
		createEAttribute(bcConnectionEClass, 7);
		createEAttribute(bcConnectionEClass, 8);
		createEAttribute(bcConnectionEClass, 9);
		createEReference(bcConnectionEClass, 10);
		createEReference(bcConnectionEClass, 11);
		createEReference(bcConnectionEClass, 12);
		createEAttribute(bcConnectionEClass, 13);
		createEAttribute(bcConnectionEClass, 14);
		createEAttribute(bcConnectionEClass, 15);
		createEAttribute(bcConnectionEClass, 16);
		createEAttribute(bcConnectionEClass, 17);
		createEAttribute(bcConnectionEClass, 18);
		createEAttribute(bcConnectionEClass, 19);
		createEAttribute(bcConnectionEClass, 20);
		createEAttribute(bcConnectionEClass, 21);
		createEAttribute(bcConnectionEClass, 22);
		createEAttribute(bcConnectionEClass, 23);
		createEAttribute(bcConnectionEClass, 24);
		createEAttribute(bcConnectionEClass, 25);
		createEAttribute(bcConnectionEClass, 26);
		createEAttribute(bcConnectionEClass, 27);
		createEAttribute(bcConnectionEClass, 28);
		createEAttribute(bcConnectionEClass, 29);
		createEAttribute(bcConnectionEClass, 30);
		createEAttribute(bcConnectionEClass, 31);
		createEAttribute(bcConnectionEClass, 32);
		createEAttribute(bcConnectionEClass, 33);
		createEAttribute(bcConnectionEClass, 34);
		createEAttribute(bcConnectionEClass, 35);
		createEAttribute(bcConnectionEClass, 36);
		createEAttribute(bcConnectionEClass, 37);
		createEAttribute(bcConnectionEClass, 38);
		createEAttribute(bcConnectionEClass, 39);
		createEAttribute(bcConnectionEClass, 40);
		createEAttribute(bcConnectionEClass, 41);
		createEAttribute(bcConnectionEClass, 42);
		createEAttribute(bcConnectionEClass, 43);
		createEAttribute(bcConnectionEClass, 44);
		createEAttribute(bcConnectionEClass, 45);
		createEAttribute(bcConnectionEClass, 46);
		createEAttribute(bcConnectionEClass, 47);
		createEAttribute(bcConnectionEClass, 48);
		createEAttribute(bcConnectionEClass, 49);
		createEAttribute(bcConnectionEClass, 50);
		createEAttribute(bcConnectionEClass, 51);
		createEAttribute(bcConnectionEClass, 52);
		// The only reference after position 11 in this class; it is read back at position 52 as
		// the trusted-certificate list.
		createEReference(bcConnectionEClass, 53);
		createEAttribute(bcConnectionEClass, 54);
		createEAttribute(bcConnectionEClass, 55);
		createEAttribute(bcConnectionEClass, 56);

		// Operation and certificate classes each get a single attribute with id 1, read back at
		// position 0.
		bcOperationEClass = createEClass(1);
		createEAttribute(bcOperationEClass, 1);

		bcCertificateEClass = createEClass(2);
		createEAttribute(bcCertificateEClass, 1);

		// Schema and schema-info classes each get four attributes, ids 1 to 4, read at positions 0
		// to 3.
		bcSchemaEClass = createEClass(3);
		createEAttribute(bcSchemaEClass, 1);
		createEAttribute(bcSchemaEClass, 2);
		createEAttribute(bcSchemaEClass, 3);
		createEAttribute(bcSchemaEClass, 4);

		bcSchemaInfoEClass = createEClass(4);
		createEAttribute(bcSchemaInfoEClass, 1);
		createEAttribute(bcSchemaInfoEClass, 2);
		createEAttribute(bcSchemaInfoEClass, 3);
		createEAttribute(bcSchemaInfoEClass, 4);

		// Two attributes followed by two references; this order must match the EAttribute and
		// EReference casts in the operation-info getters.
		bcOperationInfoEClass = createEClass(5);
		createEAttribute(bcOperationInfoEClass, 1);
		createEAttribute(bcOperationInfoEClass, 2);
		createEReference(bcOperationInfoEClass, 3);
		createEReference(bcOperationInfoEClass, 4);

		// Eleven attributes and a final reference with id 12, read at position 11 by
		// getBCAEInfo_AeSchemaDetails.
		bcaeInfoEClass = createEClass(6);
		createEAttribute(bcaeInfoEClass, 1);
		createEAttribute(bcaeInfoEClass, 2);
		createEAttribute(bcaeInfoEClass, 3);
		createEAttribute(bcaeInfoEClass, 4);
		createEAttribute(bcaeInfoEClass, 5);
		createEAttribute(bcaeInfoEClass, 6);
		createEAttribute(bcaeInfoEClass, 7);
		createEAttribute(bcaeInfoEClass, 8);
		createEAttribute(bcaeInfoEClass, 9);
		createEAttribute(bcaeInfoEClass, 10);
		createEAttribute(bcaeInfoEClass, 11);
		createEReference(bcaeInfoEClass, 12);
	}

	/**
	 * Per-instance guard, separate from isCreated, so initialization runs once even if called
	 * again directly after init.
	 */
	private boolean isInitialized = false;

	/**
	 * Fills in the already created classes: package identity, supertypes, then for each class its
	 * Java interface and each feature's type, name, default literal, bounds and flags, and finally
	 * the resource and annotations. It relies on createPackageContents having run; otherwise every
	 * getter it calls dereferences a null EClass.
	 */
	public void initializePackageContents() {
		if (isInitialized)
			return;
		isInitialized = true;

		// Name, prefix and namespace URI; the URI is the same one passed to the constructor and
		// used for registration in init.
		setName("bcsr");
		setNsPrefix("bcsr");
		setNsURI("http://ns.tibco.com/bw/palette/bcsr");

		// Looked up by URI in the global registry, which works because init touched
		// SvarmodelPackage.eINSTANCE before calling this method.
		SvarmodelPackage theSvarmodelPackage = (SvarmodelPackage) EPackage.Registry.INSTANCE
				.getEPackage("http://xsd.tns.tibco.com/neo/svar/svarmodel");

		// All seven classes get the same single supertype, so every instance of this model is also
		// a SubstitutableObject and inherits that class's features.
		bcConnectionEClass.getESuperTypes().add(
				theSvarmodelPackage.getSubstitutableObject());
		bcOperationEClass.getESuperTypes().add(
				theSvarmodelPackage.getSubstitutableObject());
		bcCertificateEClass.getESuperTypes().add(
				theSvarmodelPackage.getSubstitutableObject());
		bcSchemaEClass.getESuperTypes().add(
				theSvarmodelPackage.getSubstitutableObject());
		bcSchemaInfoEClass.getESuperTypes().add(
				theSvarmodelPackage.getSubstitutableObject());
		bcOperationInfoEClass.getESuperTypes().add(
				theSvarmodelPackage.getSubstitutableObject());
		bcaeInfoEClass.getESuperTypes().add(
				theSvarmodelPackage.getSubstitutableObject());

		// The three booleans are abstract=false, interface=false and
		// generated-instance-class=true, so each class here is concrete and instantiable through
		// the factory.
		initEClass(bcConnectionEClass, BCConnection.class, "BCConnection", false,
				false, true);
		// initEAttribute arguments after the container class are transient, volatile, changeable,
		// unsettable, ID, unique, derived and ordered; the common pattern false, false, true,
		// false, false, true, false, true gives a persisted, changeable attribute with no unset
		// state, and bounds 0..1 make it single-valued with a null default when the default
		// literal is null.
		initEAttribute(getBCConnection_InstallationName(), ecorePackage.getEString(),
				"installationName", null, 0, 1, BCConnection.class, false, false,
				true, false, false, true, false, true);
		initEAttribute(getBCConnection_PpTransport(), ecorePackage.getEString(),
				"ppTransport", null, 0, 1, BCConnection.class, false, false, true,
				false, false, true, false, true);
		// Default literals are strings converted through the attribute's data type, so "true" here
		// becomes the boolean default true for updatePPTransport.
		initEAttribute(getBCConnection_UpdatePPTransport(),
				ecorePackage.getEBoolean(), "updatePPTransport", "true", 0, 1,
				BCConnection.class, false, false, true, false, false, true, false,
				true);
		// Unlike its neighbours, protocols is many-valued (upper bound -1) and transient (first
		// flag true), so its values are not written out when the model is saved; its default
		// literal is the empty string.
		initEAttribute(getBCConnection_Protocols(), ecorePackage.getEString(),
				"protocols", "", 0, -1, BCConnection.class, true, false, true, false,
				false, true, false, true);
		initEAttribute(getBCConnection_Protocol(), ecorePackage.getEString(),
				"protocol", null, 0, 1, BCConnection.class, false, false, true, false,
				false, true, false, true);
		// initEReference arguments after the container class are transient, volatile, changeable,
		// containment, resolveProxies, unsettable, unique, derived and ordered; containment true
		// and proxy resolution false mean imported operations are owned by the connection, saved
		// inside it and removed with it. Bounds 0..-1 make it an unbounded list.
		initEReference(getBCConnection_ImportedOperations(), this
				.getBCOperation(), null, "importedOperations", null, 0, -1,
				BCConnection.class, false, false, true, true, false, false, true,
				false, true);
		initEAttribute(getBCConnection_UseSmartId(), ecorePackage.getEBoolean(),
				"useSmartId", "false", 0, 1, BCConnection.class, false, false, true,
				false, false, true, false, true);
		initEAttribute(getBCConnection_SmartId(), ecorePackage.getEString(),
				"smartId", null, 0, 1, BCConnection.class, false, false, true, false,
				false, true, false, true);
		initEAttribute(getBCConnection_SupportsTid(), ecorePackage.getEBoolean(),
				"supportsTid", "true", 0, 1, BCConnection.class, false, false, true,
				false, false, true, false, true);
		initEReference(getBCConnection_OpInfoList(), this.getBCOperationInfo(),
				null, "opInfoList", null, 0, -1, BCConnection.class, false, false,
				true, true, false, false, true, false, true);
		initEReference(getBCConnection_SchemaList(), this.getBCSchema(), null,
				"schemaList", null, 0, -1, BCConnection.class, false, false, true,
				true, false, false, true, false, true);
		initEReference(getBCConnection_AeInfoList(), this.getBCAEInfo(), null,
				"aeInfoList", null, 0, -1, BCConnection.class, false, false, true,
				true, false, false, true, false, true);
		// jdbcType, jdbcDriver and jdbcUrl get fixed string defaults used when no value is set;
		// the URL default contains angle-bracket placeholders rather than a usable address.
		initEAttribute(getBCConnection_JdbcType(), ecorePackage.getEString(),
				"jdbcType", "DRIVERTYPE_ORACLE_THIN", 0, 1, BCConnection.class, false,
				false, true, false, false, true, false, true);
		initEAttribute(getBCConnection_JdbcDriver(), ecorePackage.getEString(),
				"jdbcDriver", "oracle.jdbc.OracleDriver", 0, 1, BCConnection.class,
				false, false, true, false, false, true, false, true);
		initEAttribute(getBCConnection_JdbcUrl(), ecorePackage.getEString(),
				"jdbcUrl", "jdbc:oracle:thin:@<host>:<port>:<sid>", 0, 1,
				BCConnection.class, false, false, true, false, false, true, false,
				true);
		initEAttribute(getBCConnection_JdbcUsername(), ecorePackage.getEString(),
				"jdbcUsername", null, 0, 1, BCConnection.class, false, false, true,
				false, false, true, false, true);
		// Password attributes are ordinary strings in the model; what sets them apart is the
		// password annotation added at the end of initialization.
		initEAttribute(getBCConnection_JdbcPassword(), ecorePackage.getEString(),
				"jdbcPassword", null, 0, 1, BCConnection.class, false, false, true,
				false, false, true, false, true);
		initEAttribute(getBCConnection_RvInstallationName(), ecorePackage
				.getEString(), "rvInstallationName", null, 0, 1, BCConnection.class,
				false, false, true, false, false, true, false, true);
		initEAttribute(getBCConnection_RvSubjectPrefix(), ecorePackage.getEString(),
				"rvSubjectPrefix", null, 0, 1, BCConnection.class, false, false,
				true, false, false, true, false, true);
		initEAttribute(getBCConnection_RvService(), ecorePackage.getEString(),
				"rvService", null, 0, 1, BCConnection.class, false, false, true,
				false, false, true, false, true);
		initEAttribute(getBCConnection_RvNetwork(), ecorePackage.getEString(),
				"rvNetwork", null, 0, 1, BCConnection.class, false, false, true,
				false, false, true, false, true);
		initEAttribute(getBCConnection_RvDaemon(), ecorePackage.getEString(),
				"rvDaemon", null, 0, 1, BCConnection.class, false, false, true,
				false, false, true, false, true);
		initEAttribute(getBCConnection_RvQualityService(), ecorePackage.getEString(),
				"rvQualityService", null, 0, 1, BCConnection.class, false, false,
				true, false, false, true, false, true);
		initEAttribute(getBCConnection_RvAutoConfirm(), ecorePackage.getEBoolean(),
				"rvAutoConfirm", "true", 0, 1, BCConnection.class, false, false,
				true, false, false, true, false, true);
		initEAttribute(getBCConnection_RvLocalCmName(), ecorePackage.getEString(),
				"rvLocalCmName", null, 0, 1, BCConnection.class, false, false, true,
				false, false, true, false, true);
		initEAttribute(getBCConnection_RvPreregisteredBCQueueName(), ecorePackage
				.getEString(), "rvPreregisteredBCQueueName", null, 0, 1,
				BCConnection.class, false, false, true, false, false, true, false,
				true);
		initEAttribute(getBCConnection_RvUseProcessBasedLedger(), ecorePackage
				.getEBoolean(), "rvUseProcessBasedLedger", "false", 0, 1,
				BCConnection.class, false, false, true, false, false, true, false,
				true);
		initEAttribute(getBCConnection_RvFileBasedLedger(), ecorePackage
				.getEString(), "rvFileBasedLedger", "", 0, 1, BCConnection.class,
				false, false, true, false, false, true, false, true);
		initEAttribute(getBCConnection_RvLocalDistributedQueueName(), ecorePackage
				.getEString(), "rvLocalDistributedQueueName", null, 0, 1,
				BCConnection.class, false, false, true, false, false, true, false,
				true);
		initEAttribute(getBCConnection_RvQueueSettings(), ecorePackage.getEBoolean(),
				"rvQueueSettings", "true", 0, 1, BCConnection.class, false, false,
				true, false, false, true, false, true);
		// Integer defaults are given as decimal literals, so "10" becomes the int 10 for
		// rvWorkerWeight and, further down, "0" the int 0 for rvWorkerCompleteTime.
		initEAttribute(getBCConnection_RvWorkerWeight(), ecorePackage.getEInt(),
				"rvWorkerWeight", "10", 0, 1, BCConnection.class, false, false, true,
				false, false, true, false, true);
		initEAttribute(getBCConnection_RvWorkerTasks(), ecorePackage.getEInt(),
				"rvWorkerTasks", "1", 0, 1, BCConnection.class, false, false, true,
				false, false, true, false, true);
		initEAttribute(getBCConnection_RvSchedulerWeight(), ecorePackage.getEInt(),
				"rvSchedulerWeight", "10", 0, 1, BCConnection.class, false, false,
				true, false, false, true, false, true);
		initEAttribute(getBCConnection_RvSchedulerHeartbeat(), ecorePackage
				.getEInt(), "rvSchedulerHeartbeat", "5", 0, 1, BCConnection.class,
				false, false, true, false, false, true, false, true);
		initEAttribute(getBCConnection_RvSchedulerActivation(), ecorePackage
				.getEInt(), "rvSchedulerActivation", "15", 0, 1, BCConnection.class,
				false, false, true, false, false, true, false, true);
		initEAttribute(getBCConnection_RvWorkerCompleteTime(), ecorePackage
				.getEInt(), "rvWorkerCompleteTime", "0", 0, 1, BCConnection.class,
				false, false, true, false, false, true, false, true);
		initEAttribute(getBCConnection_JmsInstallationName(),
				ecorePackage.getEString(), "jmsInstallationName", null, 0, 1,
				BCConnection.class, false, false, true, false, false, true, false,
				true);
		initEAttribute(getBCConnection_JmsInstallationPrefix(), ecorePackage
				.getEString(), "jmsInstallationPrefix", null, 0, 1, BCConnection.class,
				false, false, true, false, false, true, false, true);
		initEAttribute(getBCConnection_JmsJmsUsername(), ecorePackage.getEString(),
				"jmsJmsUsername", null, 0, 1, BCConnection.class, false, false,
				true, false, false, true, false, true);
		initEAttribute(getBCConnection_JmsJmsPassword(), ecorePackage.getEString(),
				"jmsJmsPassword", null, 0, 1, BCConnection.class, false, false,
				true, false, false, true, false, true);
		initEAttribute(getBCConnection_JmsJndiContextFactory(), ecorePackage
				.getEString(), "jmsJndiContextFactory", null, 0, 1, BCConnection.class,
				false, false, true, false, false, true, false, true);
		initEAttribute(getBCConnection_JmsJndiContextUrl(), ecorePackage
				.getEString(), "jmsJndiContextUrl", null, 0, 1, BCConnection.class,
				false, false, true, false, false, true, false, true);
		initEAttribute(getBCConnection_JmsJndiUsername(), ecorePackage.getEString(),
				"jmsJndiUsername", null, 0, 1, BCConnection.class, false, false,
				true, false, false, true, false, true);
		initEAttribute(getBCConnection_JmsJndiPassword(), ecorePackage.getEString(),
				"jmsJndiPassword", null, 0, 1, BCConnection.class, false, false,
				true, false, false, true, false, true);
		initEAttribute(getBCConnection_JmsTopicConnectionFactory(), ecorePackage
				.getEString(), "jmsTopicConnectionFactory", null, 0, 1,
				BCConnection.class, false, false, true, false, false, true, false,
				true);
		initEAttribute(getBCConnection_JmsQueueConnectionFactory(), ecorePackage
				.getEString(), "jmsQueueConnectionFactory", null, 0, 1,
				BCConnection.class, false, false, true, false, false, true, false,
				true);
		// Among the JMS booleans, autoConfirm, autoCreateDestinations and reconnect default to
		// true, while secured, verify-server, strong-ciphers and trace default to false.
		initEAttribute(getBCConnection_JmsAutoConfirm(), ecorePackage.getEBoolean(),
				"jmsAutoConfirm", "true", 0, 1, BCConnection.class, false, false,
				true, false, false, true, false, true);
		initEAttribute(getBCConnection_JmsAutoCreateDestinations(), ecorePackage
				.getEBoolean(), "jmsAutoCreateDestinations", "true", 0, 1,
				BCConnection.class, false, false, true, false, false, true, false,
				true);
		initEAttribute(getBCConnection_JmsReconnect(), ecorePackage.getEBoolean(),
				"jmsReconnect", "true", 0, 1, BCConnection.class, false, false,
				true, false, false, true, false, true);
		// The only integer among the JMS settings, defaulting to 10.
		initEAttribute(getBCConnection_JmsReconnectMaxDuration(), ecorePackage
				.getEInt(), "jmsReconnectMaxDuration", "10", 0, 1, BCConnection.class,
				false, false, true, false, false, true, false, true);
		initEAttribute(getBCConnection_JmsSecured(), ecorePackage.getEBoolean(),
				"jmsSecured", "false", 0, 1, BCConnection.class, false, false, true,
				false, false, true, false, true);
		initEAttribute(getBCConnection_JmsVerifyJmsServer(), ecorePackage
				.getEBoolean(), "jmsVerifyJmsServer", "false", 0, 1, BCConnection.class,
				false, false, true, false, false, true, false, true);
		// Certificates are a containment list like the others, typed by BCCertificate, whose only
		// feature is the data string.
		initEReference(getBCConnection_JmsTrustedJmsServerCertificates(), this
				.getBCCertificate(), null, "jmsTrustedJmsServerCertificates", null,
				0, -1, BCConnection.class, false, false, true, true, false, false,
				true, false, true);
		initEAttribute(getBCConnection_JmsExpectedJmsServerHostName(), ecorePackage
				.getEString(), "jmsExpectedJmsServerHostName", null, 0, 1,
				BCConnection.class, false, false, true, false, false, true, false,
				true);
		initEAttribute(getBCConnection_JmsStrongCiphersOnly(), ecorePackage
				.getEBoolean(), "jmsStrongCiphersOnly", "false", 0, 1,
				BCConnection.class, false, false, true, false, false, true, false,
				true);
		initEAttribute(getBCConnection_JmsUseTrace(), ecorePackage.getEBoolean(),
				"jmsUseTrace", "false", 0, 1, BCConnection.class, false, false,
				true, false, false, true, false, true);

		// The remaining classes follow the same pattern: initEClass with the matching interface,
		// then one init call per feature, each located through the position-based getters.
		initEClass(bcOperationEClass, BCOperation.class, "BCOperation", false,
				false, true);
		initEAttribute(getBCOperation_Name(), ecorePackage.getEString(), "name",
				null, 0, 1, BCOperation.class, false, false, true, false, false,
				true, false, true);

		initEClass(bcCertificateEClass, BCCertificate.class, "BCCertificate",
				false, false, true);
		initEAttribute(getBCCertificate_Data(), ecorePackage.getEString(), "data",
				null, 0, 1, BCCertificate.class, false, false, true, false, false,
				true, false, true);

		// Schema name and content default to the empty string rather than null, and both boolean
		// flags default to false.
		initEClass(bcSchemaEClass, BCSchema.class, "BCSchema", false, false, true);
		initEAttribute(getBCSchema_Name(), ecorePackage.getEString(), "name", "",
				0, 1, BCSchema.class, false, false, true, false, false, true, false,
				true);
		initEAttribute(getBCSchema_Content(), ecorePackage.getEString(), "content",
				"", 0, 1, BCSchema.class, false, false, true, false, false, true,
				false, true);
		initEAttribute(getBCSchema_Compressed(), ecorePackage.getEBoolean(),
				"compressed", "false", 0, 1, BCSchema.class, false, false, true,
				false, false, true, false, true);
		initEAttribute(getBCSchema_ParseSchema(), ecorePackage.getEBoolean(),
				"parseSchema", "false", 0, 1, BCSchema.class, false, false, true,
				false, false, true, false, true);

		initEClass(bcSchemaInfoEClass, BCSchemaInfo.class, "BCSchemaInfo", false,
				false, true);
		initEAttribute(getBCSchemaInfo_RootElementName(), ecorePackage.getEString(),
				"rootElementName", null, 0, 1, BCSchemaInfo.class, false, false,
				true, false, false, true, false, true);
		initEAttribute(getBCSchemaInfo_SchemaName(), ecorePackage.getEString(),
				"schemaName", null, 0, 1, BCSchemaInfo.class, false, false, true,
				false, false, true, false, true);
		// schemaNamespace is the only schema-info attribute with a non-null default, the empty
		// string.
		initEAttribute(getBCSchemaInfo_SchemaNamespace(), ecorePackage.getEString(),
				"schemaNamespace", "", 0, 1, BCSchemaInfo.class, false, false, true,
				false, false, true, false, true);
		initEAttribute(getBCSchemaInfo_ValidationType(), ecorePackage.getEString(),
				"validationType", null, 0, 1, BCSchemaInfo.class, false, false,
				true, false, false, true, false, true);

		initEClass(bcOperationInfoEClass, BCOperationInfo.class, "BCOperationInfo",
				false, false, true);
		initEAttribute(getBCOperationInfo_Name(), ecorePackage.getEString(), "name",
				null, 0, 1, BCOperationInfo.class, false, false, true, false, false,
				true, false, true);
		initEAttribute(getBCOperationInfo_Notify(), ecorePackage.getEBoolean(),
				"notify", "false", 0, 1, BCOperationInfo.class, false, false, true,
				false, false, true, false, true);
		// Input and output schemas are separate containment lists of the same type; because both
		// are containment, adding one BCSchemaInfo object to the other list moves it rather than
		// sharing it.
		initEReference(getBCOperationInfo_InputSchemas(), this.getBCSchemaInfo(),
				null, "inputSchemas", null, 0, -1, BCOperationInfo.class, false,
				false, true, true, false, false, true, false, true);
		initEReference(getBCOperationInfo_OutputSchemas(), this.getBCSchemaInfo(),
				null, "outputSchemas", null, 0, -1, BCOperationInfo.class, false,
				false, true, true, false, false, true, false, true);

		// Among the AE info attributes, baseType defaults to the empty string, and miscMsg and
		// fromBC default to false.
		initEClass(bcaeInfoEClass, BCAEInfo.class, "BCAEInfo", false, false, true);
		initEAttribute(getBCAEInfo_Name(), ecorePackage.getEString(), "name", null,
				0, 1, BCAEInfo.class, false, false, true, false, false, true, false,
				true);
		initEAttribute(getBCAEInfo_BaseType(), ecorePackage.getEString(), "baseType",
				"", 0, 1, BCAEInfo.class, false, false, true, false, false, true,
				false, true);
		initEAttribute(getBCAEInfo_Subject(), ecorePackage.getEString(), "subject",
				null, 0, 1, BCAEInfo.class, false, false, true, false, false, true,
				false, true);
		initEAttribute(getBCAEInfo_MessageIDFld(), ecorePackage.getEString(),
				"messageIDFld", null, 0, 1, BCAEInfo.class, false, false, true,
				false, false, true, false, true);
		initEAttribute(getBCAEInfo_OperationIDFld(), ecorePackage.getEString(),
				"operationIDFld", null, 0, 1, BCAEInfo.class, false, false, true,
				false, false, true, false, true);
		initEAttribute(getBCAEInfo_ProtocolIDFld(), ecorePackage.getEString(),
				"protocolIDFld", null, 0, 1, BCAEInfo.class, false, false, true,
				false, false, true, false, true);
		initEAttribute(getBCAEInfo_ClosureFld(), ecorePackage.getEString(),
				"closureFld", null, 0, 1, BCAEInfo.class, false, false, true, false,
				false, true, false, true);
		initEAttribute(getBCAEInfo_PayLoadFld(), ecorePackage.getEString(),
				"payLoadFld", null, 0, 1, BCAEInfo.class, false, false, true, false,
				false, true, false, true);
		initEAttribute(getBCAEInfo_MiscMsg(), ecorePackage.getEBoolean(), "miscMsg",
				"false", 0, 1, BCAEInfo.class, false, false, true, false, false,
				true, false, true);
		initEAttribute(getBCAEInfo_AeClassName(), ecorePackage.getEString(),
				"aeClassName", null, 0, 1, BCAEInfo.class, false, false, true, false,
				false, true, false, true);
		initEAttribute(getBCAEInfo_FromBC(), ecorePackage.getEBoolean(), "fromBC",
				"false", 0, 1, BCAEInfo.class, false, false, true, false, false,
				true, false, true);
		// Upper bound 1 makes aeSchemaDetails a single contained object rather than a list, the
		// only such reference in this package.
		initEReference(getBCAEInfo_AeSchemaDetails(), this.getBCSchemaInfo(), null,
				"aeSchemaDetails", null, 0, 1, BCAEInfo.class, false, false, true,
				true, false, false, true, false, true);

		// Places the package in a resource keyed by its namespace URI, so references to its
		// classes have a resource to resolve against.
		createResource("http://ns.tibco.com/bw/palette/bcsr");

		// Annotations come last, after every class and feature they attach to has been created and
		// initialized.
		createConfigurationAnnotations();
		createPasswordAnnotations();
	}

	/**
	 * Attaches an annotation with the configuration source to each of the seven classes; the empty
	 * array gives it no key/value details, so its presence alone is the marker.
	 */
	protected void createConfigurationAnnotations() {
		String source = "http://tns.tibco.com/bw/annotations/configuration";
		addAnnotation(bcConnectionEClass, source, new String[] {});
		addAnnotation(bcOperationEClass, source, new String[] {});
		addAnnotation(bcCertificateEClass, source, new String[] {});
		addAnnotation(bcSchemaEClass, source, new String[] {});
		addAnnotation(bcSchemaInfoEClass, source, new String[] {});
		addAnnotation(bcOperationInfoEClass, source, new String[] {});
		addAnnotation(bcaeInfoEClass, source, new String[] {});
	}

	/**
	 * Marks three attributes with the password semantic-type source: the JDBC, JMS and JNDI
	 * passwords; other string attributes, such as jdbcUsername, carry no such annotation.
	 */
	protected void createPasswordAnnotations() {
		String source = "http://tns.tibco.com/bw/annotations/semantictype/password";
		// Uses the getters rather than fields, so these lines rely on positions 16, 39 and 43
		// still pointing at the password attributes.
		addAnnotation(getBCConnection_JdbcPassword(), source, new String[] {});
		addAnnotation(getBCConnection_JmsJmsPassword(), source, new String[] {});
		addAnnotation(getBCConnection_JmsJndiPassword(), source, new String[] {});
	}

} //BcsrPackageImpl
