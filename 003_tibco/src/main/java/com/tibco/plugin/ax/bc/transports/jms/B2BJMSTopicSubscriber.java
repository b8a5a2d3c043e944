package com.tibco.plugin.ax.bc.transports.jms;

import com.tibco.plugin.ax.bc.B2BaeInfo;

import javax.jms.Message;
import javax.jms.MessageListener;
import javax.jms.Session;
import javax.jms.Topic;
import javax.jms.TopicConnection;
import javax.jms.TopicSession;

/**
 * Topic consumer for the B2B JMS transport, optionally durable.
 */
public class B2BJMSTopicSubscriber extends B2BJMSMsgConsumer
{
	/** Durable subscription name, or null for a non-durable subscriber. */
	private String mDurableName= null;
	
	/**
	 * Creates a topic subscriber on the transport's topic connection.
	 *
	 * @param t the transport
	 * @param aei the adapter endpoint info
	 * @param listener the message listener
	 * @param durablename base name of the durable subscription, or null for a non-durable one
	 * @throws Exception the exception
	 */
	public B2BJMSTopicSubscriber(B2BJMSTransport t, B2BaeInfo aei, MessageListener listener, String durablename) throws Exception 
	{
		mT = t;
		mConn = t.getTopicConnection();
		mAei = aei;
		// Client acknowledge: messages stay unacknowledged until the consumer acknowledges them
		// explicitly.
		mAck = Session.CLIENT_ACKNOWLEDGE;
		mListener = listener;
		if (durablename != null)
			mDurableName = durablename+"-"+aei.getNeutralSubject();

		preinit();
	}

	@Override
	protected void init() throws Exception
	{
		super.init();
		mSess = ((TopicConnection)mConn).createTopicSession(false, mAck);
		mDestination = mT.createDestination(mSess, mDestName);
		// only global messages of this transport's protocol
		String sel = "JMSCorrelationID = 'global' AND JMSType = '"+mT.getProtocol()+"'"+mSmartSelector;
        // A durable name yields a durable subscriber, which keeps messages published while it is
        // closed; otherwise a plain subscriber receives only while connected. noLocal is false in
        // both, so messages published on this connection are delivered too.
        mReceiver = (mDurableName!=null) ? mSess.createDurableSubscriber((Topic)mDestination, mDurableName, sel, false) : 
        ((TopicSession)mSess).createSubscriber((Topic)mDestination, sel, false);
        bReady = true;
	}

	@Override
	public void onMessage(Message m) 
	{
	}

	@Override
	public void close() throws Exception 
	{
		// Receiver errors are only traced so that super.close() always runs.
		if (mReceiver!=null)
		{
	        try
	        {
	        	mReceiver.close();
			}
	        catch (Exception e)
			{
	    		mTrace.error(e);
			}
		}
		super.close();
	}
	
	@Override
	public boolean isQueue()
	{
		return false;
	}

}
