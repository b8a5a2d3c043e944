/*
 * Names for the proxy connection resource: the file extension used to register its factory, and
 * the tag and namespace that form the root element name. It also holds the configuration child
 * names, their ExpandedName forms used for lookups, and the auth scheme values compared by
 * ProxyConnection. It extends a palette interface with the same simple name, so implementors see
 * both sets of constants.
 */
package com.tibco.plugin.share.http.objFact;

import com.tibco.xml.data.primitive.ExpandedName;

public interface ProxyConnectionConstants extends
    com.tibco.ae.tools.palettes.servicepalette.ProxyConnectionConstants {


	//
	// HTTP proxy resource constants
	//
	public static final String HTTP_PROXY_FILE_EXTENSION = "httpProxy";
	/**
	 * These three values, together with the extension above, identify the resource; rootName in
	 * ProxyConnectionFactory combines the namespace and the tag.
	 */
	public static final String HTTP_PROXY_SHARED_RESOURCE_TYPE = "ae.shared.proxyConnection";
	public static final String HTTP_PROXY_RESOURCE_TAG = "proxySharedResource";
	public static final String HTTP_PROXY_RESOURCE_NS = "www.tibco.com/shared/ProxyConnection";

	public static final String PARAM_PROXY_HOST = "proxyHost";
	public static final String PARAM_PROXY_PORT = "proxyPort";

	public static final String PARAM_IDENTITY_NAME = "identity";
	
	/**
	 * Built with the one-argument makeName and no namespace, unlike the factory's root name, which
	 * includes HTTP_PROXY_RESOURCE_NS.
	 */
	public static final ExpandedName QN_PARAM_PROXY_HOST = ExpandedName.makeName(PARAM_PROXY_HOST);
    public static final ExpandedName QN_PARAM_PROXY_PORT = ExpandedName.makeName(PARAM_PROXY_PORT);
    public static final ExpandedName QN_IDENTITY_NAME = ExpandedName.makeName(PARAM_IDENTITY_NAME);

    public static final String PARAM_PROXY_AUTH = "proxyAuth";
    public static final String PARAM_PROXY_DOMAIN = "domain";

    public static final ExpandedName QN_PARAM_PROXY_AUTH = ExpandedName.makeName(PARAM_PROXY_AUTH);
    public static final ExpandedName QN_PARAM_PROXY_DOMAIN = ExpandedName.makeName(PARAM_PROXY_DOMAIN);
    
    public static final String EMPTY_STRING = "";

	/**
	 * ProxyConnection compares the stored auth scheme against "NONE" and "NTLM" as literal
	 * strings.
	 */
	public static final String AUTH_SCHEME_NONE = "NONE";
	public static final String AUTH_SCHEME_BASIC = "BASIC";
	public static final String AUTH_SCHEME_NTLM = "NTLM";

}
