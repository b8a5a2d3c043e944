/*
 * When the BW transaction manager becomes available, registers the wrapped JMS XA resource with
 * it, named by the wrapper's connection key string.
 */
package com.tibco.plugin.share.jms.impl;

import com.tibco.pe.plugin.transaction.BWTransactionManager;
import com.tibco.pe.plugin.transaction.BWXARegistration;
import com.tibco.pe.plugin.transaction.TransactionResourceProvider;

public class JMSTransactionResourceProvider implements TransactionResourceProvider
{
	JMSXAResourceWrapper xaResource = null;

	public JMSTransactionResourceProvider(JMSXAResourceWrapper xa)
	{
		xaResource = xa;
	}

	public void availableTM(BWTransactionManager txnMgr)
	{
		try
		{
			// Registration errors are printed and not rethrown, so availableTM never throws.
			txnMgr.registerResource(new BWXARegistration(xaResource.getConnectionKey().toString(),  xaResource, xaResource.getConnectionKey(), BWXARegistration.JMS_TYPE) );
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}
}
