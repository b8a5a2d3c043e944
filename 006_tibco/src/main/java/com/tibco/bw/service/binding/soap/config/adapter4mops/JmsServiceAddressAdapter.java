/*
 * Builds a SOAP-over-JMS service address from a JMS endpoint configuration: the constructor reads
 * the connection settings once and stores them in a SoftJmsPortAddress, which later calls return
 * or turn into a JMS URL.
 */
package com.tibco.bw.service.binding.soap.config.adapter4mops;

import com.tibco.bw.service.binding.jms.config.JmsEndpointConfiguration;
import com.tibco.plugin.share.jms.ConnectionConfiguration;
import com.tibco.plugin.share.jms.impl.JMSPluginException;
import com.tibco.plugin.share.jms.service.JmsURLUtils;
import com.tibco.spin.config.address.IJmsServiceAddress;
import com.tibco.spin.config.address.IServiceAddress;
import com.tibco.spin.config.address.JmsPortAddress;
import com.tibco.spin.config.address.impl.SoftJmsPortAddress;
import com.tibco.spin.config.impl.DefaultLocalItem;

public class JmsServiceAddressAdapter extends DefaultLocalItem implements IJmsServiceAddress {
    
    SoftJmsPortAddress soapJmsPortAddress;

    /**
     * The location is a JMS URL made from the target address's destination type and value.
     */
    public String getLocation() {
		return JmsURLUtils.createURLAsString(
                soapJmsPortAddress.getTargetAddress().getDestinationType(),
                soapJmsPortAddress.getTargetAddress().getValue());
    }

    public JmsPortAddress getJmsPortAddress() {
        return soapJmsPortAddress;
    }

	public String getServiceType() {
		return IServiceAddress.TYPE_SOAP_JMS;
	}


	public JmsServiceAddressAdapter(JmsEndpointConfiguration transport, String name) throws JMSPluginException {
		ConnectionConfiguration cc = transport.getConnectionConfiguration();
		boolean isQueue = cc.isQueue();
		// The queue factory is used for a queue connection and the topic factory for a topic
		// connection.
		String connName =  isQueue ? cc.getQueueFac() : cc.getTopicFac();
		// No entity name is set; null is passed through to the port address.
		String entityName = null;
		String password = cc.getPassword();
		String user = cc.getUsername();
		String addr = cc.getJndiProvider();
		String icf = cc.getInitialContextFactory();
		// Destination, connection type, factory, credentials, JNDI provider URL, initial context
		// factory and naming entries are all fixed here, so later changes to the endpoint
		// configuration are not seen.
		soapJmsPortAddress = new SoftJmsPortAddress(transport.getDestinationName(), isQueue, connName, entityName, user, password, addr, icf, cc.getNamingEntries());
		super.setName(name);
	}

}
