/*
 * Names the configuration elements of a SOAP over JMS endpoint, each both as a plain string and as
 * an ExpandedName built from that string. It also holds the two accepted destination type values
 * and two default counts.
 */
package com.tibco.bw.service.binding.soap.config.factory;

import com.tibco.xml.data.primitive.ExpandedName;

public interface SoapJmsEndpointConfigurationConstants {
	
	String DESTINATION_TYPE = "JMSDestinationType";
	
	String DESTINATION_NAME = "JMSTo";
	
	String DURABLE_NAME = "JMSDurableName";
	
	String DURABLE = "JMSDurable";
	
	String MESSAGE_TYPE = "JMSMessageType";
	
	String ACK_MODE = "JMSAcknowledgementMode";
	
	String MAX_SESSIONS = "JMSMaxSessions";
	
	String DESTINATION_TYPE_QUEUE = "queue";
	
	String DESTINATION_TYPE_TOPIC = "topic";
	
	int DEFAULT_AUTO_ACK = 1;
	
	int DEFAULT_MAX_SESSIONS = 1;
	
	/**
	 * Each ExpandedName below is built from the string constant of the same stem, so renaming a
	 * string also renames the element that is looked up.
	 */
	ExpandedName DESTINATION_TYPE_QN = ExpandedName.makeName(DESTINATION_TYPE); 
	
	ExpandedName DESTINATION_NAME_QN = ExpandedName.makeName(DESTINATION_NAME); 
	
	ExpandedName DURABLE_NAME_QN = ExpandedName.makeName(DURABLE_NAME); 
	
	ExpandedName DURABLE_QN = ExpandedName.makeName(DURABLE); 
	
	ExpandedName MESSAGE_TYPE_QN = ExpandedName.makeName(MESSAGE_TYPE); 
	
	ExpandedName ACK_MODE_QN = ExpandedName.makeName(ACK_MODE); 
	
	ExpandedName MAX_SESSIONS_QN = ExpandedName.makeName(MAX_SESSIONS); 

}
