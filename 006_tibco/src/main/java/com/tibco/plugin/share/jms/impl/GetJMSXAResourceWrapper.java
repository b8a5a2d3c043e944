/*
 * Extends the JMS XA resource wrapper so that txComplete runs after each commit or rollback. It
 * runs only once the superclass call returns; a thrown XAException skips txComplete.
 */
package com.tibco.plugin.share.jms.impl;

import com.tibco.pe.plugin.transaction.BWTransaction;

import javax.transaction.xa.XAException;
import javax.transaction.xa.XAResource;
import javax.transaction.xa.Xid;

public class GetJMSXAResourceWrapper extends JMSXAResourceWrapper {
	
	public GetJMSXAResourceWrapper(XAResource xares, ConnectionKey key,
			BWTransaction tx, JMSEventContext jmsctx) {
		super(xares, key, tx, jmsctx);
	}
	
	public void commit(Xid xid, boolean onePhase) throws XAException {
		super.commit(xid, onePhase);
		txComplete();
	}
	
	public void rollback(Xid xid) throws XAException {
		super.rollback(xid);
		txComplete();
	}
}
