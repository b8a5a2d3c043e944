package com.tibco.plugin.jms.service;

import com.tibco.plugin.share.jms.impl.JMSDataConstants;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.helpers.XiChild;

/**
 * Provides a set of functions used to initialize configuration parameters for
 * reader and writer activities.
 */
public class JMSBaseActivityConfiguration implements JMSDataConstants {

	/**
	 * Sets default values in the specified configParms parameter
	 *
	 * @param configParms
	 *            configuration XiNode
	 * @return the same configuration XiNode
	 */
	public static XiNode setDefaults(XiNode configParms) {
		// Permitted messages are defaulted first, but the three steps touch separate children, so
		// their order does not change the result.
		setDefaultPermittedMessages(configParms);
		setDefaultSessionAttributes(configParms);
		setDefaultHeaders(configParms);
		return configParms;
	}

	/**
	 * Sets default values in the permitted messages field
	 *
	 * @param configParms
	 *            configuration XiNode
	 */
	private static void setDefaultPermittedMessages(XiNode configParms) {
		String s = XiChild.getString(configParms, JMS_PERMITTED_MESSAGES_EN);
		// A value is added only when the element itself is missing. An element that exists but is
		// empty stays empty.
		if (s == null || s.length() < 1) {
			if (XiChild.getChild(configParms, JMS_PERMITTED_MESSAGES_EN) == null) {
				XiChild.appendString(configParms, JMS_PERMITTED_MESSAGES_EN, "Text");
			}
		}
	}

	/**
	 * Sets missing default attributes on the session attributes element.
	 *
	 * @param configParms
	 *            configuration XiNode
	 */
	private static void setDefaultSessionAttributes(XiNode configParms) {
		XiNode attrs = XiChild.getChild(configParms, JMS_SESSION_ATTRIBUTES_EN);
		if (attrs == null) {
			attrs = XiChild.appendString(configParms, JMS_SESSION_ATTRIBUTES_EN, "");
		}
		if (XiChild.getChild(attrs, JMS_ATTRIBUTE_TRANSACTED_EN) == null) {
			XiChild.appendBoolean(attrs, JMS_ATTRIBUTE_TRANSACTED_EN, false);
		}
		if (XiChild.getChild(attrs, JMS_ATTRIBUTE_ACKNOWLEDGE_MODE_EN) == null) {
			// 1 is Session.AUTO_ACKNOWLEDGE.
			XiChild.appendInt(attrs, JMS_ATTRIBUTE_ACKNOWLEDGE_MODE_EN, 1);
		}
		if (XiChild.getChild(attrs, JMS_ATTRIBUTE_MAX_SESSIONS_EN) == null) {
			XiChild.appendString(attrs, JMS_ATTRIBUTE_MAX_SESSIONS_EN, "1");
		}
		String isQ = XiChild.getString(configParms, ExpandedName.makeName("queue"));
		// The topic-only defaults depend on the "queue" child reading "false", as tagQueue writes
		// it. Without that child, durable and noLocal get no default.
		if ("false".equals(isQ)) {
			if (XiChild.getChild(attrs, JMS_ATTRIBUTE_DURABLE_EN) == null) {
				XiChild.appendBoolean(attrs, JMS_ATTRIBUTE_DURABLE_EN, false);
			}
			if (XiChild.getChild(attrs, JMS_ATTRIBUTE_NO_LOCAL_EN) == null) {
				XiChild.appendBoolean(attrs, JMS_ATTRIBUTE_NO_LOCAL_EN, false);
			}
		}
	}

	/**
	 * Sets default header values in the specified configParms parameter
	 *
	 * @param configParms
	 *            configuration XiNode
	 */
	private static void setDefaultHeaders(XiNode configParms) {
		XiNode attrs = XiChild.getChild(configParms, JMS_CONFIG_HEADERS);
		if (attrs == null) {
			attrs = XiChild.appendString(configParms, JMS_CONFIG_HEADERS, "");
		}
		ExpandedName name = ExpandedName.makeName("JMSDeliveryMode");
		if (XiChild.getChild(attrs, name) == null) {
			XiChild.appendString(attrs, name, "PERSISTENT");
		}
		name = ExpandedName.makeName("JMSExpiration");
		if (XiChild.getChild(attrs, name) == null) {
			// An expiration of 0 leaves messages without a time-to-live.
			XiChild.appendLong(attrs, name, 0);
		}
		name = ExpandedName.makeName("JMSPriority");
		if (XiChild.getChild(attrs, name) == null) {
			// 4 is the JMS default priority.
			XiChild.appendLong(attrs, name, 4);
		}
	}
}
