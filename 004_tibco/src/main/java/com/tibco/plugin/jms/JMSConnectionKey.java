/*
 * Shared configuration resource for a JMS connection key, whose schema element comes from
 * JMSEventData.
 */
package com.tibco.plugin.jms;

import com.tibco.bw.jms.share.JMSEventData;
import com.tibco.pe.plugin.SharedConfiguration;
import com.tibco.xml.schema.SmElement;

public class JMSConnectionKey extends SharedConfiguration{

	@Override
	public SmElement getConfigClass() {
		return JMSEventData.getConnectionKeyClass();
	}
	
}
