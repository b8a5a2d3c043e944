/*
 * Combines endpoint and JMS receiver configuration into one type, adding no members.
 */
package com.tibco.bw.service.binding.jms.config;

import com.tibco.bw.service.config.ec.EndpointConfiguration;
import com.tibco.plugin.share.jms.ReceiverConfiguration;

public interface JmsEndpointConfiguration extends EndpointConfiguration, ReceiverConfiguration
{

}
