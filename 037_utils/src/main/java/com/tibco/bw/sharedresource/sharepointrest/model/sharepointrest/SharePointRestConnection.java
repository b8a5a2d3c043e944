/*
 * Declares twelve String settings, each with a getter and a setter, on top of the substitution
 * bindings inherited from SubstitutableObject. SharePointRestConnectionImpl stores them and
 * notifies listeners on each set, and instances come from SharepointRestFactory.
 */
package com.tibco.bw.sharedresource.sharepointrest.model.sharepointrest;

import com.tibco.neo.svar.svarmodel.SubstitutableObject;

/**
 * The SharePoint REST Connection shared resource's model.
 * @model
 */
public interface SharePointRestConnection extends SubstitutableObject {
	/**
	 * Every getter returns null until its setter has been called, as the implementation's fields
	 * start null.
	 */
	String getSharePointRestSiteCollection();

	void setSharePointRestSiteCollection(String value);

	String getDeploymentType();

	void setDeploymentType(String value);

	String getAuthenticationMethod();

	void setAuthenticationMethod(String value);

	String getDesigntimeUsername();

	void setDesigntimeUsername(String value);

	String getDesigntimePassword();

	void setDesigntimePassword(String value);

	String getRuntimeUsername();

	void setRuntimeUsername(String value);

	String getRuntimePassword();

	void setRuntimePassword(String value);

	String getKerberosKRB5ConfigurationFile();

	void setKerberosKRB5ConfigurationFile(String value);

	String getKerberosLoginConfigurationFile();

	void setKerberosLoginConfigurationFile(String value);

	String getClientID();

	void setClientID(String value);

	String getClientSecret();

	void setClientSecret(String value);

	String getTenantID();

	void setTenantID(String value);

} // SharePointRestConnection
