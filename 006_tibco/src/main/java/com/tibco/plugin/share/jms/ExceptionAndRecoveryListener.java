package com.tibco.plugin.share.jms;

import javax.jms.ExceptionListener;

/**
 * JMS exception listener that can also recover from failures.
 * Recovery must be carried out in the <code>onRecovery</code> method
 * 
 */
public abstract interface ExceptionAndRecoveryListener extends ExceptionListener
{
	/**
	 * Carries out the recovery.
	 * 
	 * @throws Exception
	 * 
	 */
	public abstract void onRecovery() throws Exception;
}
