/*
 * Reads JMS header values from a header configuration node and returns a caller-supplied default
 * when the node is null. Time values that are greater than zero are multiplied by 1000 before they
 * are returned.
 */
package com.tibco.plugin.jms.service;

import com.tibco.plugin.share.jms.impl.JMSDataConstants;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.helpers.XiChild;

import javax.jms.DeliveryMode;

/**
 * Provides XiNode member function operations for JMS header parameters.
 */
public class JMSHeaders implements JMSDataConstants {

	public static String getReplyTo(XiNode config) {
		if (config != null) {
			return XiChild.getString(config, JMS_HEADER_REPLY_TO_EN1);
		}
		return null;
	}

	/**
	 * Any non-null string from the node replaces def, including an empty one. getDeliveryMode
	 * treats an empty value differently.
	 */
	public static String getType(XiNode config, String def) {
		String value = def;
		String oldVal = null;
		if (config != null) {
			oldVal = XiChild.getString(config, JMS_HEADER_TYPE_EN1);
			if (oldVal != null) {
				value = oldVal;
			}
		}
		return value;
	}

	public static String getCorId(XiNode config) {
		if (config != null) {
			return XiChild.getString(config, JMS_HEADER_CORRELATION_ID_EN1);
		}
		return null;
	}

	public static int getDeliveryMode(XiNode config, int def) {
		int value = def;
		if (config != null) {
			String oldVal = XiChild.getString(config, JMS_HEADER_DELIVERY_MODE_EN1);
			// Matching is case-insensitive. Empty or unrecognized text keeps def, and both of the
			// last two names map to the same value, 22, which is not a DeliveryMode constant.
			if ((oldVal != null) && (oldVal.length() >= 1)) {
				if (oldVal.equalsIgnoreCase("PERSISTENT")) {
					value = DeliveryMode.PERSISTENT;
				} else if (oldVal.equalsIgnoreCase("NON_PERSISTENT")) {
					value = DeliveryMode.NON_PERSISTENT;
				} else if (oldVal.equalsIgnoreCase("RELIABLE_DELIVERY")) {
					// reliable delivery mode
					value = 22;
				} else if (oldVal.equalsIgnoreCase("NO_ACKNOWLEDGE")) {
					value = 22;
				}
			}
		}
		return value;
	}

	public static int getPriority(XiNode config, int def) {
		int value = def;
		if (config != null) {
			try {
				// Any Throwable from the read is swallowed, so a bad priority silently becomes
				// def.
				return XiChild.getInt(config, JMS_HEADER_PRIORITY_EN1, def);
			} catch (Throwable ex) {
			}
		}
		return value;
	}

	public static long getTimeToLive(XiNode config, long def) {
		long value = def;
		if (config != null) {
			try {
				long oldVal = XiChild.getLong(config, JMS_HEADER_EXPIRATION_EN1);
				// A zero or negative expiration returns def unscaled. A stored 60 returns 60000.
				if (oldVal <= 0) {
					return value;
				}
				value = oldVal * 1000;

			} catch (Throwable ex) {
			}
		}
		return value;
	}

	public static long getRequestTimeout(XiNode config, long def) {
		long value = def;
		if (config != null) {
			try {
				// The read's own fallback of 0 falls into the non-positive branch, so def comes
				// back without the 1000 multiplier. A stored 30 returns 30000.
				long oldVal = XiChild.getLong(config, JMS_REQUEST_TIMEOUT_EN, 0);
				if (oldVal <= 0) {
					return value;
				}
				value = oldVal * 1000;

			} catch (Throwable ex) {
			}
		}
		return value;
	}

}
