/*
 * Holds the settings of one connection as plain fields with getters and setters, with no logic
 * beyond them. The authentication method and the deployment type each have a second setter that
 * takes text and maps it to an enum constant, or to null when nothing matches. Either setter
 * replaces whatever value was stored before.
 */
package com.tibco.palette.bw6.sharepointrest.rs.client;

import com.tibco.palette.bw6.sharepointrest.rs.SPRestAuthTypeEnum;
import com.tibco.palette.bw6.sharepointrest.rs.SPRestDeploymentType;

/**
 * The in-memory SharePoint REST connection built from the shared resource.
 */
public class SPRestConnection {
	private String url;
	private String userName;
	private String password;
	private String userName2;
	private String password2;
	/**
	 * Null until set, and also null after the text setter is given a name that no constant has.
	 */
	private SPRestAuthTypeEnum authType;
	private SPRestDeploymentType deploymentType;
	private String kerberosKrb5ConfigFile;
	private String kerberosLoginConfigfile;
	private String clientID;
	private String clientSecretKey;
	private String tenantID;

	public String getURL() { return url; }
	public void setURL(String url) { this.url = url; }
	public String getUserName() { return userName; }
	public void setUserName(String userName) { this.userName = userName; }
	public String getPassword() { return password; }
	public void setPassword(String password) { this.password = password; }
	public String getUserName2() { return userName2; }
	public void setUserName2(String userName2) { this.userName2 = userName2; }
	public String getPassword2() { return password2; }
	public void setPassword2(String password2) { this.password2 = password2; }
	public SPRestAuthTypeEnum getAuthType() { return authType; }
	public void setAuthType(SPRestAuthTypeEnum authType) { this.authType = authType; }
	/** The stored name of a method; a name no method has leaves it unset. */
	public void setAuthType(String authType) {
		// The field is cleared first, so text that matches no constant, or null, leaves the method
		// unset instead of keeping an earlier value.
		this.authType = null;
		for (SPRestAuthTypeEnum type : SPRestAuthTypeEnum.values()) {
			// Each constant's name is compared without regard to case: ntlm gives NTLM and oauth
			// gives OAuth, and a null argument never matches.
			if (type.toString().equalsIgnoreCase(authType)) {
				this.authType = type;
			}
		}
	}
	public SPRestDeploymentType getDeploymentType() { return deploymentType; }
	public void setDeploymentType(SPRestDeploymentType deploymentType) { this.deploymentType = deploymentType; }
	/** The stored deployment type: "Online" or "On-Premises" (or the type's name). */
	public void setDeploymentType(String deploymentType) {
		// The label matches in any case but the constant name only exactly: online and ONLINE both
		// give ONLINE, while onpremises matches neither branch and gives null.
		if ("Online".equalsIgnoreCase(deploymentType) || SPRestDeploymentType.ONLINE.toString().equals(deploymentType)) {
			this.deploymentType = SPRestDeploymentType.ONLINE;
		} else if ("On-Premises".equalsIgnoreCase(deploymentType) || SPRestDeploymentType.ONPREMISES.toString().equals(deploymentType)) {
			this.deploymentType = SPRestDeploymentType.ONPREMISES;
		} else {
			// Any other text, null included, clears the stored type.
			this.deploymentType = null;
		}
	}
	public String getKerberosKrb5ConfigFile() { return kerberosKrb5ConfigFile; }
	public void setKerberosKrb5ConfigFile(String kerberosKrb5ConfigFile) { this.kerberosKrb5ConfigFile = kerberosKrb5ConfigFile; }
	public String getKerberosLoginConfigfile() { return kerberosLoginConfigfile; }
	public void setKerberosLoginConfigfile(String kerberosLoginConfigfile) { this.kerberosLoginConfigfile = kerberosLoginConfigfile; }
	public String getClientID() { return clientID; }
	public void setClientID(String clientID) { this.clientID = clientID; }
	public String getClientSecretKey() { return clientSecretKey; }
	public void setClientSecretKey(String clientSecretKey) { this.clientSecretKey = clientSecretKey; }
	public String getTenantID() { return tenantID; }
	public void setTenantID(String tenantID) { this.tenantID = tenantID; }
}
