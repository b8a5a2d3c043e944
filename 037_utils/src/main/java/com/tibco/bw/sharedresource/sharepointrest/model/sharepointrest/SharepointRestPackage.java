/*
 * Holds the model's constants and meta-object accessors: the namespace, the classifier ID and the
 * feature IDs that SharePointRestConnectionImpl switches on, and Literals for direct access to the
 * class and its attributes. eINSTANCE comes from SharepointRestPackageImpl.init.
 */
package com.tibco.bw.sharedresource.sharepointrest.model.sharepointrest;

import com.tibco.bw.sharedresource.sharepointrest.model.sharepointrest.impl.SharepointRestPackageImpl;

import org.eclipse.emf.ecore.EAttribute;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EPackage;

/**
 * The package of the model: its class and features.
 */
public interface SharepointRestPackage extends EPackage {
	String eNAME = "sharepointrest";

	/**
	 * SharepointRestFactoryImpl.init looks up a registered factory under this same URI.
	 */
	String eNS_URI = "http://ns.tibco.com/bw/sharedresource/sharepointrest";

	String eNS_PREFIX = "sharepointrest";

	/**
	 * Initialized with the interface; the int and String constants here are compile-time
	 * constants, so reading only those does not run SharepointRestPackageImpl.init.
	 */
	SharepointRestPackage eINSTANCE = SharepointRestPackageImpl.init();

	/**
	 * The only classifier; SharepointRestFactoryImpl.create builds an instance for ID 0 and
	 * rejects any other.
	 */
	int SHARE_POINT_REST_CONNECTION = 0;

	/**
	 * Feature 0 is the substitution bindings feature inherited from SubstitutableObject; the
	 * twelve own attributes follow as 1 to 12, the IDs that the implementation's eGet, eSet,
	 * eUnset, eIsSet and notifications use.
	 */
	int SHARE_POINT_REST_CONNECTION__SUBSTITUTION_BINDINGS = 0;

	int SHARE_POINT_REST_CONNECTION__SHARE_POINT_REST_SITE_COLLECTION = 1;

	int SHARE_POINT_REST_CONNECTION__DEPLOYMENT_TYPE = 2;

	int SHARE_POINT_REST_CONNECTION__AUTHENTICATION_METHOD = 3;

	int SHARE_POINT_REST_CONNECTION__DESIGNTIME_USERNAME = 4;

	int SHARE_POINT_REST_CONNECTION__DESIGNTIME_PASSWORD = 5;

	int SHARE_POINT_REST_CONNECTION__RUNTIME_USERNAME = 6;

	int SHARE_POINT_REST_CONNECTION__RUNTIME_PASSWORD = 7;

	int SHARE_POINT_REST_CONNECTION__KERBEROS_KRB5_CONFIGURATION_FILE = 8;

	int SHARE_POINT_REST_CONNECTION__KERBEROS_LOGIN_CONFIGURATION_FILE = 9;

	int SHARE_POINT_REST_CONNECTION__CLIENT_ID = 10;

	int SHARE_POINT_REST_CONNECTION__CLIENT_SECRET = 11;

	int SHARE_POINT_REST_CONNECTION__TENANT_ID = 12;

	/**
	 * One inherited feature plus twelve own ones gives 13.
	 */
	int SHARE_POINT_REST_CONNECTION_FEATURE_COUNT = 13;

	/**
	 * The Literals fields below are filled from these accessors.
	 */
	EClass getSharePointRestConnection();

	/**
	 * The attribute accessors follow feature IDs 1 to 12 in order.
	 */
	EAttribute getSharePointRestConnection_SharePointRestSiteCollection();

	EAttribute getSharePointRestConnection_DeploymentType();

	EAttribute getSharePointRestConnection_AuthenticationMethod();

	EAttribute getSharePointRestConnection_DesigntimeUsername();

	EAttribute getSharePointRestConnection_DesigntimePassword();

	EAttribute getSharePointRestConnection_RuntimeUsername();

	EAttribute getSharePointRestConnection_RuntimePassword();

	EAttribute getSharePointRestConnection_KerberosKRB5ConfigurationFile();

	EAttribute getSharePointRestConnection_KerberosLoginConfigurationFile();

	EAttribute getSharePointRestConnection_ClientID();

	EAttribute getSharePointRestConnection_ClientSecret();

	EAttribute getSharePointRestConnection_TenantID();

	SharepointRestFactory getSharepointRestFactory();

	/**
	 * Its fields are read from eINSTANCE when Literals is first used;
	 * SharePointRestConnectionImpl.eStaticClass returns its class field.
	 */
	interface Literals {
		EClass SHARE_POINT_REST_CONNECTION = eINSTANCE.getSharePointRestConnection();

		EAttribute SHARE_POINT_REST_CONNECTION__SHARE_POINT_REST_SITE_COLLECTION = eINSTANCE.getSharePointRestConnection_SharePointRestSiteCollection();

		EAttribute SHARE_POINT_REST_CONNECTION__DEPLOYMENT_TYPE = eINSTANCE.getSharePointRestConnection_DeploymentType();

		EAttribute SHARE_POINT_REST_CONNECTION__AUTHENTICATION_METHOD = eINSTANCE.getSharePointRestConnection_AuthenticationMethod();

		EAttribute SHARE_POINT_REST_CONNECTION__DESIGNTIME_USERNAME = eINSTANCE.getSharePointRestConnection_DesigntimeUsername();

		EAttribute SHARE_POINT_REST_CONNECTION__DESIGNTIME_PASSWORD = eINSTANCE.getSharePointRestConnection_DesigntimePassword();

		EAttribute SHARE_POINT_REST_CONNECTION__RUNTIME_USERNAME = eINSTANCE.getSharePointRestConnection_RuntimeUsername();

		EAttribute SHARE_POINT_REST_CONNECTION__RUNTIME_PASSWORD = eINSTANCE.getSharePointRestConnection_RuntimePassword();

		EAttribute SHARE_POINT_REST_CONNECTION__KERBEROS_KRB5_CONFIGURATION_FILE = eINSTANCE.getSharePointRestConnection_KerberosKRB5ConfigurationFile();

		EAttribute SHARE_POINT_REST_CONNECTION__KERBEROS_LOGIN_CONFIGURATION_FILE = eINSTANCE.getSharePointRestConnection_KerberosLoginConfigurationFile();

		EAttribute SHARE_POINT_REST_CONNECTION__CLIENT_ID = eINSTANCE.getSharePointRestConnection_ClientID();

		EAttribute SHARE_POINT_REST_CONNECTION__CLIENT_SECRET = eINSTANCE.getSharePointRestConnection_ClientSecret();

		EAttribute SHARE_POINT_REST_CONNECTION__TENANT_ID = eINSTANCE.getSharePointRestConnection_TenantID();

	}

} //SharepointRestPackage
