/*
 * Shared element names and string keys for shared partner binding configuration, covering tab, tab
 * type, config, JMS panel, proxy name and basic authentication identity. Each qualified name has
 * no namespace, and the last two are built from the string constants declared just above them.
 */
package com.tibco.bw.binding.soap.ui.sharedpartner;

import com.tibco.xml.data.primitive.ExpandedName;

public class SOAPSharedPartnerBindingConstants
{
	public static final ExpandedName JMS_PANEL_QN = ExpandedName.makeName("jmsPanel");
	public static final ExpandedName TAB_QN = ExpandedName.makeName("tab");
	public static final ExpandedName TYPE_QN = ExpandedName.makeName("tabType");
	public static final ExpandedName CONFIG_QN = ExpandedName.makeName("config");

	public static final String TYPE_JNDI = "jndi";
	public static final String SEND_HTTP_TRANPORT_PROXY_NAME = "proxyName";
	public static final String PARAM_BASIC_AUTH_IDENTITY = "basicHttpAuthIdentity";

	public static final ExpandedName PROXY_NAME_QN = ExpandedName.makeName(SEND_HTTP_TRANPORT_PROXY_NAME);
	public static final ExpandedName AUTH_NAME_QN = ExpandedName.makeName(PARAM_BASIC_AUTH_IDENTITY);
}
