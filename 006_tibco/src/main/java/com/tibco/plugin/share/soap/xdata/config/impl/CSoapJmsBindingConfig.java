/*
 * Reads JMS binding settings out of the inherited config item store by ISoapJmsBindingConfig key
 * constants, each getter casting the stored value to its expected type. The operation style still
 * comes from the XiNode through the superclass constructor.
 */
package com.tibco.plugin.share.soap.xdata.config.impl;

import com.tibco.spin.config.ISoapJmsBindingConfig;
import com.tibco.xml.datamodel.XiNode;

public class CSoapJmsBindingConfig extends CSoapBindingConfig implements ISoapJmsBindingConfig {

	public CSoapJmsBindingConfig(XiNode aFragXiNode) {
		super(aFragXiNode);
	}

	public int getJmsAckMode() {
		// Each primitive getter casts to the boxed type and unboxes it, so a value of another type
		// throws ClassCastException and a null value throws NullPointerException. The String
		// getters pass null through.
		return ((Integer) get(ISoapJmsBindingConfig.ACK_MODE)).intValue();
	}

	public int getJmsDeliveryMode() {
		return ((Integer) get(ISoapJmsBindingConfig.DELIVERY_MODE)).intValue();
	}
	
	public String getJmsMessageType(){
		return (String) get(ISoapJmsBindingConfig.MESSAGE_TYPE);
	}

	public boolean getJmsPersistence() {
		return ((Boolean) get(ISoapJmsBindingConfig.PERSISTENCE)).booleanValue();
	}

	public int getJmsPriority() {
		return ((Integer) get(ISoapJmsBindingConfig.PRIORITY)).intValue();
	}

	public String getJmsSelector() {
		return (String) get(ISoapJmsBindingConfig.SELECTOR);
	}

	public long getJmsTimeToLive() {
        // The value must be stored as a Long; an Integer stored under this key fails the cast.
        return ((Long) get(ISoapJmsBindingConfig.TIME_TO_LIVE)).longValue();
	}

	public String getJmsTypeHeader() {
		return (String) get(ISoapJmsBindingConfig.TYPE_HEADER);
	}

	public int getMaxSessions() {
		return ((Integer) get(ISoapJmsBindingConfig.MAX_SESSIONS)).intValue();
	}

	public String getSubName() {
		return (String) get(ISoapJmsBindingConfig.SUB_NAME);
	}

	public boolean isDurable() {
		return ((Boolean) get(ISoapJmsBindingConfig.DURABLE)).booleanValue();
	}

	public boolean isJmsTransacted() {
		return ((Boolean) get(ISoapJmsBindingConfig.TRANSACTED)).booleanValue();
	}
}
