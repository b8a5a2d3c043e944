/*
 * Builds the EMF metadata for the SharePoint REST connection model and registers it: one class
 * with twelve string attributes, each optional and single-valued, whose supertype is
 * SubstitutableObject from the svar model package. init() is the entry point. It runs
 * createPackageContents, which makes the class and its attributes in a fixed order, then
 * initializePackageContents, which names and types them, then freezes the package and puts it in
 * the global registry under eNS_URI. The attribute getters read the class's feature list by
 * position, so they depend on that creation order. isInited is static, while the create and
 * initialize guards belong to each instance.
 */
package com.tibco.bw.sharedresource.sharepointrest.model.sharepointrest.impl;

import com.tibco.bw.sharedresource.sharepointrest.model.sharepointrest.SharePointRestConnection;
import com.tibco.bw.sharedresource.sharepointrest.model.sharepointrest.SharepointRestFactory;
import com.tibco.bw.sharedresource.sharepointrest.model.sharepointrest.SharepointRestPackage;
import com.tibco.neo.svar.svarmodel.SvarmodelPackage;

import org.eclipse.emf.ecore.EAttribute;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.impl.EPackageImpl;

public class SharepointRestPackageImpl extends EPackageImpl implements SharepointRestPackage {
	/**
	 * Private, so instances come only from init(); the factory passed here is what
	 * getSharepointRestFactory later returns through getEFactoryInstance.
	 */
	private SharepointRestPackageImpl() {
		super(eNS_URI, SharepointRestFactory.eINSTANCE);
	}

	/**
	 * Static, so every caller of init() in the class loader shares it; once it is true, init()
	 * only looks the package up in the registry.
	 */
	private static boolean isInited = false;

	public static SharepointRestPackage init() {
		// Later calls take the package from the registry rather than from a field, so they return
		// whatever is registered under eNS_URI at that moment.
		if (isInited) return (SharepointRestPackage)EPackage.Registry.INSTANCE.getEPackage(eNS_URI);
		// An instance already registered under eNS_URI is reused if it is of this class; any other
		// value, including null, leads to a new instance that replaces it at the put below.
		SharepointRestPackageImpl thePackage = (SharepointRestPackageImpl)(EPackage.Registry.INSTANCE.get(eNS_URI) instanceof SharepointRestPackageImpl
				? EPackage.Registry.INSTANCE.get(eNS_URI) : new SharepointRestPackageImpl());
		// Set before the contents are built, so a call back into init() during the build returns
		// through the registry lookup instead of building the package a second time.
		isInited = true;
		// Touching the svar package's instance starts its own initialisation, which
		// initializePackageContents depends on: that step fetches the svar package from the
		// registry to take SubstitutableObject as the supertype.
		SvarmodelPackage.eINSTANCE.eClass();
		// Create must come before initialize, because initialize reaches the attributes through
		// the index getters, which only work once the attributes are in the feature list.
		thePackage.createPackageContents();
		thePackage.initializePackageContents();
		thePackage.freeze();
		// Registration comes last, once the package is built and frozen.
		EPackage.Registry.INSTANCE.put(eNS_URI, thePackage);
		return thePackage;
	}

	/**
	 * Null until createPackageContents runs, and every index getter below dereferences it, so
	 * calling one earlier throws NullPointerException.
	 */
	private EClass sharePointRestConnectionEClass = null;

	public EClass getSharePointRestConnection() {
		return sharePointRestConnectionEClass;
	}

	public EAttribute getSharePointRestConnection_SharePointRestSiteCollection() {
		// Index 0 is the first createEAttribute call in createPackageContents, and each getter
		// relies on that order: TenantID is index 11 because it is the twelfth attribute created.
		// If the calls are reordered without changing the indices, the getters return the wrong
		// attributes, and initializePackageContents then names and types the wrong features.
		return (EAttribute)sharePointRestConnectionEClass.getEStructuralFeatures().get(0);
	}

	public EAttribute getSharePointRestConnection_DeploymentType() {
		return (EAttribute)sharePointRestConnectionEClass.getEStructuralFeatures().get(1);
	}

	public EAttribute getSharePointRestConnection_AuthenticationMethod() {
		return (EAttribute)sharePointRestConnectionEClass.getEStructuralFeatures().get(2);
	}

	public EAttribute getSharePointRestConnection_DesigntimeUsername() {
		return (EAttribute)sharePointRestConnectionEClass.getEStructuralFeatures().get(3);
	}

	public EAttribute getSharePointRestConnection_DesigntimePassword() {
		return (EAttribute)sharePointRestConnectionEClass.getEStructuralFeatures().get(4);
	}

	public EAttribute getSharePointRestConnection_RuntimeUsername() {
		return (EAttribute)sharePointRestConnectionEClass.getEStructuralFeatures().get(5);
	}

	public EAttribute getSharePointRestConnection_RuntimePassword() {
		return (EAttribute)sharePointRestConnectionEClass.getEStructuralFeatures().get(6);
	}

	public EAttribute getSharePointRestConnection_KerberosKRB5ConfigurationFile() {
		return (EAttribute)sharePointRestConnectionEClass.getEStructuralFeatures().get(7);
	}

	public EAttribute getSharePointRestConnection_KerberosLoginConfigurationFile() {
		return (EAttribute)sharePointRestConnectionEClass.getEStructuralFeatures().get(8);
	}

	public EAttribute getSharePointRestConnection_ClientID() {
		return (EAttribute)sharePointRestConnectionEClass.getEStructuralFeatures().get(9);
	}

	public EAttribute getSharePointRestConnection_ClientSecret() {
		return (EAttribute)sharePointRestConnectionEClass.getEStructuralFeatures().get(10);
	}

	public EAttribute getSharePointRestConnection_TenantID() {
		return (EAttribute)sharePointRestConnectionEClass.getEStructuralFeatures().get(11);
	}

	public SharepointRestFactory getSharepointRestFactory() {
		// Casts the factory given to the constructor back to the model's own factory type.
		return (SharepointRestFactory)getEFactoryInstance();
	}

	/**
	 * With this flag and isInitialized, createPackageContents and initializePackageContents do
	 * nothing after their first run on an instance, so a second call keeps the same EClass and
	 * attributes.
	 */
	private boolean isCreated = false;

	public void createPackageContents() {
		if (isCreated) return;
		isCreated = true;
		// Each createEAttribute call appends to the class's feature list in call order, which
		// fixes the positions the getters read; the IDs come from the SharepointRestPackage
		// constants.
		sharePointRestConnectionEClass = createEClass(SHARE_POINT_REST_CONNECTION);
		createEAttribute(sharePointRestConnectionEClass, SHARE_POINT_REST_CONNECTION__SHARE_POINT_REST_SITE_COLLECTION);
		createEAttribute(sharePointRestConnectionEClass, SHARE_POINT_REST_CONNECTION__DEPLOYMENT_TYPE);
		createEAttribute(sharePointRestConnectionEClass, SHARE_POINT_REST_CONNECTION__AUTHENTICATION_METHOD);
		createEAttribute(sharePointRestConnectionEClass, SHARE_POINT_REST_CONNECTION__DESIGNTIME_USERNAME);
		createEAttribute(sharePointRestConnectionEClass, SHARE_POINT_REST_CONNECTION__DESIGNTIME_PASSWORD);
		createEAttribute(sharePointRestConnectionEClass, SHARE_POINT_REST_CONNECTION__RUNTIME_USERNAME);
		createEAttribute(sharePointRestConnectionEClass, SHARE_POINT_REST_CONNECTION__RUNTIME_PASSWORD);
		createEAttribute(sharePointRestConnectionEClass, SHARE_POINT_REST_CONNECTION__KERBEROS_KRB5_CONFIGURATION_FILE);
		createEAttribute(sharePointRestConnectionEClass, SHARE_POINT_REST_CONNECTION__KERBEROS_LOGIN_CONFIGURATION_FILE);
		createEAttribute(sharePointRestConnectionEClass, SHARE_POINT_REST_CONNECTION__CLIENT_ID);
		createEAttribute(sharePointRestConnectionEClass, SHARE_POINT_REST_CONNECTION__CLIENT_SECRET);
		createEAttribute(sharePointRestConnectionEClass, SHARE_POINT_REST_CONNECTION__TENANT_ID);
	}

	private boolean isInitialized = false;

	public void initializePackageContents() {
		if (isInitialized) return;
		isInitialized = true;
		// The name, prefix and namespace URI come from the interface constants; the URI is the
		// same key that init() registers the package under.
		setName(eNAME);
		setNsPrefix(eNS_PREFIX);
		setNsURI(eNS_URI);
		SvarmodelPackage theSvarmodelPackage = (SvarmodelPackage)EPackage.Registry.INSTANCE.getEPackage(SvarmodelPackage.eNS_URI);
		// Makes every SharePointRestConnection also a SubstitutableObject. The lookup needs the
		// svar package to be in the registry already, which init() arranges before this runs.
		sharePointRestConnectionEClass.getESuperTypes().add(theSvarmodelPackage.getSubstitutableObject());
		initEClass(sharePointRestConnectionEClass, SharePointRestConnection.class, "SharePointRestConnection", !IS_ABSTRACT, !IS_INTERFACE, IS_GENERATED_INSTANCE_CLASS);
		// All twelve attributes are set up the same way: EString, no default, lower bound 0 and
		// upper bound 1, stored, changeable, not unsettable and not an ID. Only the getter and the
		// name differ, starting here with sharePointRestSiteCollection.
		initEAttribute(getSharePointRestConnection_SharePointRestSiteCollection(), ecorePackage.getEString(), "sharePointRestSiteCollection", null, 0, 1, SharePointRestConnection.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEAttribute(getSharePointRestConnection_DeploymentType(), ecorePackage.getEString(), "deploymentType", null, 0, 1, SharePointRestConnection.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEAttribute(getSharePointRestConnection_AuthenticationMethod(), ecorePackage.getEString(), "authenticationMethod", null, 0, 1, SharePointRestConnection.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEAttribute(getSharePointRestConnection_DesigntimeUsername(), ecorePackage.getEString(), "designtimeUsername", null, 0, 1, SharePointRestConnection.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEAttribute(getSharePointRestConnection_DesigntimePassword(), ecorePackage.getEString(), "designtimePassword", null, 0, 1, SharePointRestConnection.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEAttribute(getSharePointRestConnection_RuntimeUsername(), ecorePackage.getEString(), "runtimeUsername", null, 0, 1, SharePointRestConnection.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEAttribute(getSharePointRestConnection_RuntimePassword(), ecorePackage.getEString(), "runtimePassword", null, 0, 1, SharePointRestConnection.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEAttribute(getSharePointRestConnection_KerberosKRB5ConfigurationFile(), ecorePackage.getEString(), "kerberosKRB5ConfigurationFile", null, 0, 1, SharePointRestConnection.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEAttribute(getSharePointRestConnection_KerberosLoginConfigurationFile(), ecorePackage.getEString(), "kerberosLoginConfigurationFile", null, 0, 1, SharePointRestConnection.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEAttribute(getSharePointRestConnection_ClientID(), ecorePackage.getEString(), "clientID", null, 0, 1, SharePointRestConnection.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEAttribute(getSharePointRestConnection_ClientSecret(), ecorePackage.getEString(), "clientSecret", null, 0, 1, SharePointRestConnection.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEAttribute(getSharePointRestConnection_TenantID(), ecorePackage.getEString(), "tenantID", null, 0, 1, SharePointRestConnection.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		// Puts the package into a new resource whose URI is eNS_URI, the last step before init()
		// freezes it.
		createResource(eNS_URI);
	}

} //SharepointRestPackageImpl
