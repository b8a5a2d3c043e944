package com.tibco.palette.bw6.sharepointrest.rs;

/**
 * Deployment types of a SharePoint REST connection.
 */
public enum SPRestDeploymentType {
	/**
	 * setDeploymentType(String) takes these names only spelled exactly, besides "Online" and
	 * "On-Premises" in any case.
	 */
	ONLINE, ONPREMISES
}
