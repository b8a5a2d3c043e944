/*
 * Sends messages on a transport and, for request-reply, catches the answer and hands it to the
 * process activity controller. On a certified transport, a comma-separated list of listener names
 * is pre-registered for the subject, both at construction and on each send. sendWithReply builds a
 * reply callback with its own listener on a lazily created queue, stores the callback as a held
 * resource under the invocation name, starts a dispatcher thread, and then sends. release removes
 * that resource and destroys its reply listener. destroyDispatcher stops the loop and drops the
 * queue.
 */
package com.tibco.plugin.ae.transport.bwnative.rv;

import com.tibco.pe.plugin.ActivityController;
import com.tibco.pe.plugin.ProcessContext;
import com.tibco.pe.plugin.ProcessResource;
import com.tibco.plugin.ae.AEProperties;
import com.tibco.plugin.tibrv.RVPluginException;
import com.tibco.sdk.MTree;
import com.tibco.sdk.marshalling.MMarshaller;
import com.tibco.tibrv.TibrvCmTransport;
import com.tibco.tibrv.TibrvException;
import com.tibco.tibrv.TibrvListener;
import com.tibco.tibrv.TibrvMsg;
import com.tibco.tibrv.TibrvMsgCallback;
import com.tibco.tibrv.TibrvQueue;
import com.tibco.tibrv.TibrvTransport;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.helpers.XiChild;

import java.util.StringTokenizer;

@SuppressWarnings({"rawtypes", "unchecked", "unused"})
public class RVSender
{
	
	TibrvQueue queue;
	TibrvTransport transport = null;
	String subject = null;
	DefaultDispatcher dispatcher;
	Thread dispatcherThread;
	boolean running;
	// Configuration node, read here only for the one-way flag.
	XiNode config = null;
	
	
	public RVSender(XiNode config, TibrvTransport transport, String listeners, String subject)
	{
		super();
		this.transport = transport;
		this.subject = subject;
		this.config = config;
		

		try
		{
			// A null or empty list skips pre-registration, and any failure is printed while
			// construction still completes.
			if(listeners != null && !listeners.equals(""))
				setPreRegisterListeners(listeners, subject);
		} catch (Exception e)
		{
			e.printStackTrace();
		}

	}
	
	public void setPreRegisterListeners(String listeners,String subject) throws Exception
	{
		// listeners separated by comma; only certified transports pre-register
		if (!(transport instanceof TibrvCmTransport))
			return;
		
		// For example, "a,b" registers listener "a" and then "b" for the subject; the tokenizer
		// skips empty pieces, so "a,,b" also gives two calls.
		StringTokenizer tokenizer = new StringTokenizer(listeners, ",");
		while (tokenizer.hasMoreTokens())
		{
			String listener = tokenizer.nextToken();
			((TibrvCmTransport)transport).addListener(listener, subject);
		}
	}
	
	public void send(TibrvMsg message, String subject, String reply, String listeners) throws Exception
	{
			// A null subject falls back to the default subject given to the constructor.
			if(subject != null)
				message.setSendSubject(subject);
			else
				message.setSendSubject(this.subject);
	
			if(reply != null)
				message.setReplySubject(reply);
			
			if(listeners != null && !listeners.equals(""))
				setPreRegisterListeners(listeners, subject);
			
			transport.send(message);
	}
	
	
	public void sendWithReply(TibrvMsg message, String subject, String reply, ProcessContext ctx, int raiseEventTimeout) throws Exception
	{
		// The flag defaults to false, so reply handling is set up unless the configuration marks
		// the call as one-way.
		if (!XiChild.getBoolean(this.config, AEProperties.EXP_OneWay, false))  // need reply
		{
			RVReplyCallback callback = new RVReplyCallback(ctx.getActivityController());

			try
			{
				// Without a caller-supplied reply subject, a fresh inbox on this transport becomes
				// the reply subject, which send then stamps on the message.
				if (reply == null)
					reply = transport.createInbox();
				
				// The reply listener exists before the message goes out, so an immediate reply has
				// somewhere to land.
				TibrvListener replyListener = new TibrvListener(getTibrvQueue(), callback, transport, reply, null);
				// Keyed by invocation name; release later removes the callback by the same key.
				ctx.addToHeldResource(ctx.getInvocationName(), callback);
				callback.setReplyListener(replyListener);
				dispatch();
			}
			catch (TibrvException tex)
			{
			}
		}
		
		// The message is sent in every case, including one-way calls and calls where listener
		// setup threw TibrvException.
		send(message, subject, reply, null);
	}	
	
	
	
	public TibrvQueue getTibrvQueue() throws RVPluginException
	{

		if (queue != null)
			return queue;
		
		try
		{
			queue = new TibrvQueue();
		}
		catch (TibrvException e)
		{
			// A queue creation failure surfaces as a plugin exception with its own code.
			throw new RVPluginException("BW-TIBRV-100005", e.getMessage());
		}

		return queue;
	}
	
	public void dispatch() 
	{
		if (null == dispatcher) {
			dispatcher = new DefaultDispatcher();
			dispatcherThread = new Thread(dispatcher);
			dispatcherThread.start();
		}		
	}
	
	public void release(ProcessContext ctx)
	{
		try
		{
			ProcessResource resource = (ProcessResource) ctx.removeFromHeldResource(ctx.getInvocationName());
			resource.release();
			resource = null;
		}
		catch (Exception e)
		{
		}
	}
	
	public void destroyDispatcher()
	{
		if (dispatcher != null)
		{
			running = false;
			if(queue != null)
			{
				queue.destroy();
				// Dropping the queue and the dispatcher lets a later sendWithReply create a new
				// queue and start a new thread.
				queue = null;
			}
			dispatcher = null;			
		}
	}
	
	
	class DefaultDispatcher implements Runnable
	{

		public DefaultDispatcher() 
		{
			super();
		}
		
		public void run() 
		{
			try
			{
				running = true;
				while (running)
				{
					// dispatch blocks until an event arrives, so the running flag is checked only
					// between events.
					getTibrvQueue().dispatch();
				}
			}
			catch (InterruptedException e)
			{
				// dispatcher thread ends
			}
			catch (TibrvException e)
			{
				// Clearing the field lets a later dispatch call start a new thread.
				dispatcher = null;
			}
			catch (Exception e)
			{
			}
		}
	}
	
	

	
	// One callback exists per reply-expecting send; as a ProcessResource, the process context
	// holds it until release.
	class RVReplyCallback implements TibrvMsgCallback, ProcessResource
	{

		ActivityController controller;
		TibrvListener replyListener;

		public RVReplyCallback(ActivityController controller)
		{
			super();
			this.controller = controller;
		}

		public void setReplyListener(TibrvListener rpListener)
		{
			replyListener = rpListener;
		}

		public void release()
		{
			if (replyListener != null)
				replyListener.destroy();
			
			// Nulling the field makes a second release a no-op.
			replyListener = null;
		}

		//------------------------------------------------------------------
		// TibrvMsgCallback Methods
		//------------------------------------------------------------------
		public void onMsg(TibrvListener target, TibrvMsg message)
		{
			try
			{
				// The reply listener is destroyed on the first message, so only one reply is
				// delivered per request.
				target.destroy();
				MMarshaller marshaller = new MMarshaller(false);
				XiNode xi = null;
				MTree mtree = marshaller.unpack(message);
 				String replydest = (String) message.getReplySubject();
				
				// A non-empty reply subject on the incoming reply is carried into the tree as
				// "replyDestination".
				if (replydest != null && !replydest.equals(""))
				{
					mtree.append("replyDestination", replydest);
				}

				controller.setReady(mtree);
			}
			catch (Exception e)
			{
				try
				{
					// On an unpack failure, the controller still becomes ready, but with a coded
					// exception instead of a tree.
					controller.setReady(new RVPluginException("BW-TIBRV-100004", e.getMessage()));
				}
				catch (Exception ex)
				{
					// nothing to handle
				}
			}
		}
	}



}
