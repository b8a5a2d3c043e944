// Stand-in for the host engine's API: the SOAP-over-JMS binding's settings, read from a configuration node (under a path prefix) or a WSDL binding.
package com.tibco.spin.config.impl;

import com.tibco.spin.config.ISoapJmsBindingConfig;
import com.tibco.spin.config.SingleOpXiUtils;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.ws.wsdl.WsBinding;

public class XiSoapJmsBindingConfig extends DefaultConfigItem implements ISoapJmsBindingConfig {
    public XiSoapJmsBindingConfig(XiNode config, String prefix) {
        set(ACK_MODE, Integer.valueOf(SingleOpXiUtils.getSafeInt(SingleOpXiUtils.getStringOnPath(config, prefix + "JMSAcknowledgementMode"), 1)));
        set(DELIVERY_MODE, Integer.valueOf(SingleOpXiUtils.getSafeInt(SingleOpXiUtils.getStringOnPath(config, prefix + "JMSDeliveryMode"), 2)));
        set(MESSAGE_TYPE, SingleOpXiUtils.getStringOnPath(config, prefix + "JMSMessageType"));
        set(PERSISTENCE, Boolean.valueOf(SingleOpXiUtils.getSafeInt(SingleOpXiUtils.getStringOnPath(config, prefix + "JMSDeliveryMode"), 2) == 2));
        set(PRIORITY, Integer.valueOf(SingleOpXiUtils.getSafeInt(SingleOpXiUtils.getStringOnPath(config, prefix + "JMSPriority"), 4)));
        set(SELECTOR, null);
        set(TIME_TO_LIVE, Long.valueOf(SingleOpXiUtils.getSafeLong(SingleOpXiUtils.getStringOnPath(config, prefix + "JMSTimeToLive"), 0L)));
        set(TYPE_HEADER, SingleOpXiUtils.getStringOnPath(config, prefix + "JMSType"));
        set(MAX_SESSIONS, Integer.valueOf(SingleOpXiUtils.getSafeInt(SingleOpXiUtils.getStringOnPath(config, prefix + "JMSMaxSessions"), 1)));
        set(SUB_NAME, SingleOpXiUtils.getStringOnPath(config, prefix + "JMSDurableName"));
        set(DURABLE, Boolean.valueOf(SingleOpXiUtils.getBooleanOnPath(config, prefix + "JMSDurable", false)));
        set(TRANSACTED, Boolean.FALSE);
    }

    /** A binding read from a WSDL: the JMS defaults. */
    public XiSoapJmsBindingConfig(WsBinding binding) {
        this(null, "");
    }

    public int getStyle() {
        return -1;
    }

    public int getJmsAckMode() {
        return ((Integer) get(ACK_MODE)).intValue();
    }

    public int getJmsDeliveryMode() {
        return ((Integer) get(DELIVERY_MODE)).intValue();
    }

    public String getJmsMessageType() {
        return (String) get(MESSAGE_TYPE);
    }

    public boolean getJmsPersistence() {
        return ((Boolean) get(PERSISTENCE)).booleanValue();
    }

    public int getJmsPriority() {
        return ((Integer) get(PRIORITY)).intValue();
    }

    public String getJmsSelector() {
        return (String) get(SELECTOR);
    }

    public long getJmsTimeToLive() {
        return ((Long) get(TIME_TO_LIVE)).longValue();
    }

    public String getJmsTypeHeader() {
        return (String) get(TYPE_HEADER);
    }

    public int getMaxSessions() {
        return ((Integer) get(MAX_SESSIONS)).intValue();
    }

    public String getSubName() {
        return (String) get(SUB_NAME);
    }

    public boolean isDurable() {
        return ((Boolean) get(DURABLE)).booleanValue();
    }

    public boolean isJmsTransacted() {
        return ((Boolean) get(TRANSACTED)).booleanValue();
    }
}
