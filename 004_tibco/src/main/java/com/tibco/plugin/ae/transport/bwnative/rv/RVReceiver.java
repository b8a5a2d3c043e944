/*
 * Receives messages on one subject from a given transport and hands each one to the subscriber
 * activity set through setAEEventSource, which must be set before activate. activate opens Tibrv,
 * creates a listener on a lazily created queue, and starts a single dispatcher thread that drains
 * that queue. The dispatcher dispatches only while the activity reports active, and otherwise
 * parks on flowControlMonitorObject. activate and destroy notify that monitor, and destroy also
 * clears the running flag so the loop ends.
 */
package com.tibco.plugin.ae.transport.bwnative.rv;

import com.tibco.plugin.ae.AEEventSourceContext;
import com.tibco.plugin.ae.AEException;
import com.tibco.plugin.ae.AESubscriberActivity;
import com.tibco.tibrv.Tibrv;
import com.tibco.tibrv.TibrvCmListener;
import com.tibco.tibrv.TibrvCmTransport;
import com.tibco.tibrv.TibrvException;
import com.tibco.tibrv.TibrvListener;
import com.tibco.tibrv.TibrvMsg;
import com.tibco.tibrv.TibrvMsgCallback;
import com.tibco.tibrv.TibrvQueue;
import com.tibco.tibrv.TibrvTransport;

@SuppressWarnings({"unused"})
public class RVReceiver implements TibrvMsgCallback
{
	
	TibrvQueue queue;
	TibrvListener listener;
	// Monitor shared by the caller threads and the dispatcher thread; the dispatcher waits here
	// while the activity is inactive.
	protected Object flowControlMonitorObject = new Object();
	boolean running;
	Thread dispatcherThread;
	DefaultDispatcher dispatcher;
	TibrvTransport transport = null;
	AESubscriberActivity activity = null;
	String subject = null;

	public RVReceiver(TibrvTransport transport, String subject)
	{
		super();
		this.transport = transport;
		this.subject = subject;
	}
	
	public void setAEEventSource(AESubscriberActivity activity)
	{
		this.activity = activity;
	}
	
	
	
	public TibrvQueue getTibrvQueue() throws Exception
	{

		// The queue is cached, so the listener and the dispatcher loop always work on the same
		// queue.
		if (queue != null)
			return queue;
		
		try
		{
			queue = new TibrvQueue();
		}
		catch (TibrvException e)
		{
		}

		return queue;
	}
	
	public void activate() throws AEException 
	{
		try
		{
			Tibrv.open();
			// The listener is created only on the first activation; later calls just wake the
			// dispatcher.
			if(this.listener == null)
			{
				if (transport instanceof TibrvCmTransport) {
					// With explicit confirm set, certified messages are not confirmed
					// automatically, so the listener travels with each message in the context
					// built by onMsg.
					this.listener = new TibrvCmListener(getTibrvQueue(), this, (TibrvCmTransport) transport, subject, null);
					((TibrvCmListener)this.listener).setExplicitConfirm();
				} else
					this.listener = new TibrvListener(getTibrvQueue(), this,transport, subject, null);
				
				dispatch();
			}
			
			synchronized (flowControlMonitorObject) 
			{
				// Wakes a dispatcher that is parked because the activity was inactive, so it
				// rechecks isActive.
				flowControlMonitorObject.notify();
			}
		} catch (Exception e)
		{
			e.printStackTrace();
			throw new AEException("AEPLUGIN-0005", e.getMessage());
		}
	}

	public void destroy() {
		try {
			// The flag is cleared before the notify, so a woken dispatcher leaves its loop instead
			// of waiting again.
			running = false;
			
			synchronized (flowControlMonitorObject) 
			{
				flowControlMonitorObject.notify();
			}
			listener.destroy();
		}
		catch(Exception ex)
		{
			
		}

	}

	public void deactivate() throws AEException 
	{
	}

	public void onMsg(TibrvListener listener, TibrvMsg msg) {
		
		try
		{
			TibrvMsg replyMessage = null;
			// The context wraps the message together with the activity, transport and the listener
			// that received it.
			AEEventSourceContext context = new AEEventSourceContext(msg,activity, transport, listener);
			activity.newMessage(context);
		}catch(Exception ex)
		{
			ex.printStackTrace();
		}				
	}
	
	public void dispatch() 
	{
		// At most one dispatcher thread runs per receiver while the field is set.
		if (null == dispatcher) {
			dispatcher = new DefaultDispatcher();
			dispatcherThread = new Thread(dispatcher);
			dispatcherThread.start();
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
					// timedDispatch(1.0) returns after at most one second, so running and the
					// activity state are rechecked at least about once a second.
					if(activity.isActive())
						getTibrvQueue().timedDispatch(1.0);
					else
					{
						// wait until activated or destroyed
						synchronized (flowControlMonitorObject) 
						{
							// Rechecked under the lock, so a state change made before the lock was
							// taken is not followed by an endless wait.
							if (!activity.isActive() && running)
								flowControlMonitorObject.wait();
						}
					}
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


}
