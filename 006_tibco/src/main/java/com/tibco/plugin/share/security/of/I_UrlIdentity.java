package com.tibco.plugin.share.security.of;

/**
 * The "url" objectType makes IdentityObjectFactory build Impl_UrlIdentity, and UrlIdentityFactory
 * loads only this kind.
 */
public interface I_UrlIdentity extends I_Identity {
	public static final String OBJECT_TYPE = "url";

	/**
	 * Returns the value of the property "url" in this node's identity parameters.
	 * 
	 * @return String The value of the property "url" in this node's identity
	 *         parameters, null when not present.
	 */
	public String getUrl();

	public String getFileType();
	
	
	public String getPassword();
}
