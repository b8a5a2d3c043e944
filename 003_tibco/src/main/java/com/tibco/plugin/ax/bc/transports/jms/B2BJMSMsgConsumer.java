package com.tibco.plugin.ax.bc.transports.jms;

import com.tibco.plugin.ax.bc.B2BaeInfo;

import javax.jms.Connection;
import javax.jms.Destination;
import javax.jms.Message;
import javax.jms.MessageConsumer;
import javax.jms.MessageListener;
import javax.jms.Session;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Base of the B2B JMS consumers: a subclass sets the transport, connection, endpoint info,
 * acknowledge mode and listener, then calls preinit(), which names the destination, lets init()
 * create the session and receiver, and hands the receiver's messages to the listener.
 */
public abstract class B2BJMSMsgConsumer implements MessageListener
{
	protected B2BJMSTransport mT;
	protected Connection mConn;
	protected B2BaeInfo mAei;
	protected int mAck = Session.AUTO_ACKNOWLEDGE;
	protected MessageListener mListener;
	protected Session mSess;
	protected Destination mDestination;
	protected String mDestName;
	/** Further selector clauses (" AND ..."), empty when none. */
	protected String mSmartSelector = "";
	protected MessageConsumer mReceiver;
	protected boolean bReady = false;
	protected Log mTrace = LogFactory.getLog(getClass());

	/**
	 * Order matters: mDestName is set before init() so the subclass's init() can create the
	 * destination from it, and the listener is attached only after init() has created mReceiver.
	 */
	protected void preinit() throws Exception
	{
		mDestName = mAei.getNeutralSubject();
		init();
		mReceiver.setMessageListener(mListener != null ? mListener : this);
	}

	protected void init() throws Exception
	{
		// The base init() creates nothing; a subclass must create mSess and mReceiver here, or
		// preinit() fails on a null receiver.
		bReady = false;
	}

	public void close() throws Exception
	{
		bReady = false;
		// mSess is null when init() never created a session; close() then only clears bReady.
		if (mSess != null)
			mSess.close();
	}

	public abstract boolean isQueue();

	@Override
	public void onMessage(Message m)
	{
		mListener.onMessage(m);
	}
}
