/*
 * Marks operation configurations as JMS ones, adding no members.
 */
package com.tibco.bw.service.binding.jms.config;

import com.tibco.bw.service.config.ec.OperationConfiguration;

public interface JmsOperationConfiguration extends OperationConfiguration
{
}
