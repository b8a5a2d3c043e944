/*
 * Combines the default operation configuration behaviour with the JMS operation marker type,
 * adding nothing of its own.
 */
package com.tibco.bw.service.binding.jms.config.impl;

import com.tibco.bw.service.binding.jms.config.JmsOperationConfiguration;
import com.tibco.bw.service.config.ec.impl.DefaultOperationConfiguration;

public class DefaultJmsOperationConfiguration extends
		DefaultOperationConfiguration implements JmsOperationConfiguration {
}
