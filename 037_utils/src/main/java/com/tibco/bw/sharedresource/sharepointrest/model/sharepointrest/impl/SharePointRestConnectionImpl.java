/*
 * Stores the twelve String settings of a SharePoint REST connection as plain fields and exposes
 * them both through typed getters and setters and through EMF's reflective eGet, eSet, eUnset and
 * eIsSet, which dispatch on the feature IDs from SharepointRestPackage. Each setter records the
 * old value, assigns, and then notifies attached adapters. The reflective methods call those
 * setters, so reflective changes notify too. Feature IDs not handled here, such as the inherited
 * substitution bindings at 0, go to SubstitutableObjectImpl.
 */
package com.tibco.bw.sharedresource.sharepointrest.model.sharepointrest.impl;

import com.tibco.bw.sharedresource.sharepointrest.model.sharepointrest.SharePointRestConnection;
import com.tibco.bw.sharedresource.sharepointrest.model.sharepointrest.SharepointRestPackage;
import com.tibco.neo.svar.svarmodel.impl.SubstitutableObjectImpl;

import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.impl.ENotificationImpl;

public class SharePointRestConnectionImpl extends SubstitutableObjectImpl implements SharePointRestConnection {
	/**
	 * Every field starts null; null is both the default and the unset state, as eIsSet reports.
	 */
	protected String sharePointRestSiteCollection;
	protected String deploymentType;
	protected String authenticationMethod;
	protected String designtimeUsername;
	protected String designtimePassword;
	protected String runtimeUsername;
	/**
	 * Passwords and the client secret are held as given; nothing in this class encodes or decodes
	 * them.
	 */
	protected String runtimePassword;
	protected String kerberosKRB5ConfigurationFile;
	protected String kerberosLoginConfigurationFile;
	protected String clientID;
	protected String clientSecret;
	protected String tenantID;

	/**
	 * Protected, so instances are made through
	 * SharepointRestFactoryImpl.createSharePointRestConnection.
	 */
	protected SharePointRestConnectionImpl() {
		super();
	}

	/**
	 * Returns the class from SharepointRestPackage.Literals, so the first call here initializes
	 * the package if that hasn't happened yet.
	 */
	@Override
	protected EClass eStaticClass() {
		return SharepointRestPackage.Literals.SHARE_POINT_REST_CONNECTION;
	}

	/**
	 * Returns the field directly; no default value is supplied.
	 */
	public String getSharePointRestSiteCollection() {
		return sharePointRestSiteCollection;
	}

	public void setSharePointRestSiteCollection(String value) {
		// The old value is kept so the notification carries both the old and the new value.
		String old = sharePointRestSiteCollection;
		sharePointRestSiteCollection = value;
		// eNotificationRequired is false when no adapter listens, and then no notification object
		// is built; when one listens, a notification is sent even if the new value equals the old.
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, SharepointRestPackage.SHARE_POINT_REST_CONNECTION__SHARE_POINT_REST_SITE_COLLECTION, old, sharePointRestSiteCollection));
	}

	public String getDeploymentType() {
		return deploymentType;
	}

	public void setDeploymentType(String value) {
		// Example: on a fresh object with an adapter attached, setDeploymentType with x sends a
		// SET with feature 2, old value null and new value x.
		String old = deploymentType;
		deploymentType = value;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, SharepointRestPackage.SHARE_POINT_REST_CONNECTION__DEPLOYMENT_TYPE, old, deploymentType));
	}

	public String getAuthenticationMethod() {
		return authenticationMethod;
	}

	public void setAuthenticationMethod(String value) {
		String old = authenticationMethod;
		authenticationMethod = value;
		// The feature ID passed must be this attribute's ID in SharepointRestPackage, or listeners
		// would see a change to another attribute.
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, SharepointRestPackage.SHARE_POINT_REST_CONNECTION__AUTHENTICATION_METHOD, old, authenticationMethod));
	}

	public String getDesigntimeUsername() {
		return designtimeUsername;
	}

	public void setDesigntimeUsername(String value) {
		String old = designtimeUsername;
		designtimeUsername = value;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, SharepointRestPackage.SHARE_POINT_REST_CONNECTION__DESIGNTIME_USERNAME, old, designtimeUsername));
	}

	public String getDesigntimePassword() {
		return designtimePassword;
	}

	public void setDesigntimePassword(String value) {
		// Nothing is trimmed or checked: an empty string is stored and counts as set.
		String old = designtimePassword;
		designtimePassword = value;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, SharepointRestPackage.SHARE_POINT_REST_CONNECTION__DESIGNTIME_PASSWORD, old, designtimePassword));
	}

	public String getRuntimeUsername() {
		return runtimeUsername;
	}

	public void setRuntimeUsername(String value) {
		String old = runtimeUsername;
		// Runtime and designtime credentials are separate fields; setting one never changes the
		// other.
		runtimeUsername = value;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, SharepointRestPackage.SHARE_POINT_REST_CONNECTION__RUNTIME_USERNAME, old, runtimeUsername));
	}

	public String getRuntimePassword() {
		return runtimePassword;
	}

	public void setRuntimePassword(String value) {
		String old = runtimePassword;
		// Setting null here has the same effect as eUnset on this feature.
		runtimePassword = value;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, SharepointRestPackage.SHARE_POINT_REST_CONNECTION__RUNTIME_PASSWORD, old, runtimePassword));
	}

	public String getKerberosKRB5ConfigurationFile() {
		return kerberosKRB5ConfigurationFile;
	}

	public void setKerberosKRB5ConfigurationFile(String value) {
		String old = kerberosKRB5ConfigurationFile;
		// The path is stored as text; no file is opened or checked here.
		kerberosKRB5ConfigurationFile = value;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, SharepointRestPackage.SHARE_POINT_REST_CONNECTION__KERBEROS_KRB5_CONFIGURATION_FILE, old, kerberosKRB5ConfigurationFile));
	}

	public String getKerberosLoginConfigurationFile() {
		return kerberosLoginConfigurationFile;
	}

	public void setKerberosLoginConfigurationFile(String value) {
		String old = kerberosLoginConfigurationFile;
		kerberosLoginConfigurationFile = value;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, SharepointRestPackage.SHARE_POINT_REST_CONNECTION__KERBEROS_LOGIN_CONFIGURATION_FILE, old, kerberosLoginConfigurationFile));
	}

	public String getClientID() {
		return clientID;
	}

	public void setClientID(String value) {
		String old = clientID;
		// Same order as the other setters: capture, assign, then notify with feature 10.
		clientID = value;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, SharepointRestPackage.SHARE_POINT_REST_CONNECTION__CLIENT_ID, old, clientID));
	}

	public String getClientSecret() {
		return clientSecret;
	}

	public void setClientSecret(String value) {
		String old = clientSecret;
		clientSecret = value;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, SharepointRestPackage.SHARE_POINT_REST_CONNECTION__CLIENT_SECRET, old, clientSecret));
	}

	public String getTenantID() {
		return tenantID;
	}

	public void setTenantID(String value) {
		String old = tenantID;
		// Feature 12, the last own attribute; FEATURE_COUNT is 13.
		tenantID = value;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, SharepointRestPackage.SHARE_POINT_REST_CONNECTION__TENANT_ID, old, tenantID));
	}

	/**
	 * Maps a feature ID to its getter; resolve and coreType make no difference for these String
	 * attributes. Example: eGet(3, true, false) returns getAuthenticationMethod().
	 */
	@Override
	public Object eGet(int featureID, boolean resolve, boolean coreType) {
		switch (featureID) {
			case SharepointRestPackage.SHARE_POINT_REST_CONNECTION__SHARE_POINT_REST_SITE_COLLECTION:
				return getSharePointRestSiteCollection();
			// Each case reads through the getter, so a subclass that overrides a getter also
			// changes what reflective reads see.
			case SharepointRestPackage.SHARE_POINT_REST_CONNECTION__DEPLOYMENT_TYPE:
				return getDeploymentType();
			case SharepointRestPackage.SHARE_POINT_REST_CONNECTION__AUTHENTICATION_METHOD:
				return getAuthenticationMethod();
			case SharepointRestPackage.SHARE_POINT_REST_CONNECTION__DESIGNTIME_USERNAME:
				return getDesigntimeUsername();
			case SharepointRestPackage.SHARE_POINT_REST_CONNECTION__DESIGNTIME_PASSWORD:
				return getDesigntimePassword();
			case SharepointRestPackage.SHARE_POINT_REST_CONNECTION__RUNTIME_USERNAME:
				return getRuntimeUsername();
			case SharepointRestPackage.SHARE_POINT_REST_CONNECTION__RUNTIME_PASSWORD:
				return getRuntimePassword();
			case SharepointRestPackage.SHARE_POINT_REST_CONNECTION__KERBEROS_KRB5_CONFIGURATION_FILE:
				return getKerberosKRB5ConfigurationFile();
			case SharepointRestPackage.SHARE_POINT_REST_CONNECTION__KERBEROS_LOGIN_CONFIGURATION_FILE:
				return getKerberosLoginConfigurationFile();
			case SharepointRestPackage.SHARE_POINT_REST_CONNECTION__CLIENT_ID:
				return getClientID();
			case SharepointRestPackage.SHARE_POINT_REST_CONNECTION__CLIENT_SECRET:
				return getClientSecret();
			case SharepointRestPackage.SHARE_POINT_REST_CONNECTION__TENANT_ID:
				return getTenantID();
		}
		// IDs not listed, including 0 for the inherited substitution bindings, are answered by
		// SubstitutableObjectImpl.
		return super.eGet(featureID, resolve, coreType);
	}

	/**
	 * Casts the value to String and calls the setter, so a non-String value throws
	 * ClassCastException, while null is accepted and stored.
	 */
	@Override
	public void eSet(int featureID, Object newValue) {
		switch (featureID) {
			// Example: eSet(11, s) calls setClientSecret(s), which notifies with feature 11.
			case SharepointRestPackage.SHARE_POINT_REST_CONNECTION__SHARE_POINT_REST_SITE_COLLECTION:
				// Going through the setter keeps reflective writes notifying exactly like direct
				// ones.
				setSharePointRestSiteCollection((String)newValue);
				return;
			case SharepointRestPackage.SHARE_POINT_REST_CONNECTION__DEPLOYMENT_TYPE:
				setDeploymentType((String)newValue);
				return;
			case SharepointRestPackage.SHARE_POINT_REST_CONNECTION__AUTHENTICATION_METHOD:
				setAuthenticationMethod((String)newValue);
				return;
			case SharepointRestPackage.SHARE_POINT_REST_CONNECTION__DESIGNTIME_USERNAME:
				setDesigntimeUsername((String)newValue);
				return;
			case SharepointRestPackage.SHARE_POINT_REST_CONNECTION__DESIGNTIME_PASSWORD:
				setDesigntimePassword((String)newValue);
				return;
			case SharepointRestPackage.SHARE_POINT_REST_CONNECTION__RUNTIME_USERNAME:
				setRuntimeUsername((String)newValue);
				return;
			case SharepointRestPackage.SHARE_POINT_REST_CONNECTION__RUNTIME_PASSWORD:
				setRuntimePassword((String)newValue);
				return;
			case SharepointRestPackage.SHARE_POINT_REST_CONNECTION__KERBEROS_KRB5_CONFIGURATION_FILE:
				setKerberosKRB5ConfigurationFile((String)newValue);
				return;
			case SharepointRestPackage.SHARE_POINT_REST_CONNECTION__KERBEROS_LOGIN_CONFIGURATION_FILE:
				setKerberosLoginConfigurationFile((String)newValue);
				return;
			case SharepointRestPackage.SHARE_POINT_REST_CONNECTION__CLIENT_ID:
				setClientID((String)newValue);
				return;
			case SharepointRestPackage.SHARE_POINT_REST_CONNECTION__CLIENT_SECRET:
				setClientSecret((String)newValue);
				return;
			case SharepointRestPackage.SHARE_POINT_REST_CONNECTION__TENANT_ID:
				setTenantID((String)newValue);
				return;
		}
		// Inherited or unknown IDs are left to the superclass.
		super.eSet(featureID, newValue);
	}

	/**
	 * Unsetting writes null through the setter, so listeners get a SET notification whose new
	 * value is null.
	 */
	@Override
	public void eUnset(int featureID) {
		switch (featureID) {
			// Example: eUnset(1) after a site collection was set sends that value as old, null as
			// new, feature 1, and eIsSet(1) then returns false.
			case SharepointRestPackage.SHARE_POINT_REST_CONNECTION__SHARE_POINT_REST_SITE_COLLECTION:
				setSharePointRestSiteCollection(null);
				return;
			case SharepointRestPackage.SHARE_POINT_REST_CONNECTION__DEPLOYMENT_TYPE:
				setDeploymentType(null);
				return;
			case SharepointRestPackage.SHARE_POINT_REST_CONNECTION__AUTHENTICATION_METHOD:
				setAuthenticationMethod(null);
				return;
			case SharepointRestPackage.SHARE_POINT_REST_CONNECTION__DESIGNTIME_USERNAME:
				setDesigntimeUsername(null);
				return;
			case SharepointRestPackage.SHARE_POINT_REST_CONNECTION__DESIGNTIME_PASSWORD:
				setDesigntimePassword(null);
				return;
			case SharepointRestPackage.SHARE_POINT_REST_CONNECTION__RUNTIME_USERNAME:
				setRuntimeUsername(null);
				return;
			case SharepointRestPackage.SHARE_POINT_REST_CONNECTION__RUNTIME_PASSWORD:
				setRuntimePassword(null);
				return;
			case SharepointRestPackage.SHARE_POINT_REST_CONNECTION__KERBEROS_KRB5_CONFIGURATION_FILE:
				setKerberosKRB5ConfigurationFile(null);
				return;
			case SharepointRestPackage.SHARE_POINT_REST_CONNECTION__KERBEROS_LOGIN_CONFIGURATION_FILE:
				setKerberosLoginConfigurationFile(null);
				return;
			case SharepointRestPackage.SHARE_POINT_REST_CONNECTION__CLIENT_ID:
				setClientID(null);
				return;
			case SharepointRestPackage.SHARE_POINT_REST_CONNECTION__CLIENT_SECRET:
				setClientSecret(null);
				return;
			case SharepointRestPackage.SHARE_POINT_REST_CONNECTION__TENANT_ID:
				setTenantID(null);
				return;
		}
		super.eUnset(featureID);
	}

	/**
	 * A feature counts as set exactly when its field isn't null, so after eUnset, or a set to
	 * null, this is false, while an empty string gives true.
	 */
	@Override
	public boolean eIsSet(int featureID) {
		switch (featureID) {
			// Example: on a fresh object every case here is false; after setClientID with an empty
			// string the CLIENT_ID case becomes true.
			case SharepointRestPackage.SHARE_POINT_REST_CONNECTION__SHARE_POINT_REST_SITE_COLLECTION:
				return sharePointRestSiteCollection != null;
			case SharepointRestPackage.SHARE_POINT_REST_CONNECTION__DEPLOYMENT_TYPE:
				return deploymentType != null;
			case SharepointRestPackage.SHARE_POINT_REST_CONNECTION__AUTHENTICATION_METHOD:
				return authenticationMethod != null;
			case SharepointRestPackage.SHARE_POINT_REST_CONNECTION__DESIGNTIME_USERNAME:
				return designtimeUsername != null;
			case SharepointRestPackage.SHARE_POINT_REST_CONNECTION__DESIGNTIME_PASSWORD:
				return designtimePassword != null;
			case SharepointRestPackage.SHARE_POINT_REST_CONNECTION__RUNTIME_USERNAME:
				return runtimeUsername != null;
			case SharepointRestPackage.SHARE_POINT_REST_CONNECTION__RUNTIME_PASSWORD:
				return runtimePassword != null;
			case SharepointRestPackage.SHARE_POINT_REST_CONNECTION__KERBEROS_KRB5_CONFIGURATION_FILE:
				return kerberosKRB5ConfigurationFile != null;
			case SharepointRestPackage.SHARE_POINT_REST_CONNECTION__KERBEROS_LOGIN_CONFIGURATION_FILE:
				return kerberosLoginConfigurationFile != null;
			case SharepointRestPackage.SHARE_POINT_REST_CONNECTION__CLIENT_ID:
				return clientID != null;
			case SharepointRestPackage.SHARE_POINT_REST_CONNECTION__CLIENT_SECRET:
				return clientSecret != null;
			case SharepointRestPackage.SHARE_POINT_REST_CONNECTION__TENANT_ID:
				return tenantID != null;
		}
		// Other IDs, including 0, are decided by SubstitutableObjectImpl.
		return super.eIsSet(featureID);
	}

} //SharePointRestConnectionImpl
