/*
 * Publishes space events (put, take, expire, seed, unseed) into the process engine as new events.
 * setConfigParms builds the listener configuration and an output schema of an ActivityOutput
 * element holding one required SpaceEvent. init resolves the metaspace and space and registers an
 * inner Listener, so it must follow setConfigParms and precede activate, deactivate and destroy.
 * Each callback goes through run, which waits on the Listener's latch, then onEvent, which checks
 * the publish flag for that event type. dispatchOutputEvent converts matching events into a
 * document and hands it to the context.
 */
package com.tibco.plugin.as;

import com.tibco.as.space.ASException;
import com.tibco.as.space.Metaspace;
import com.tibco.as.space.Space;
import com.tibco.as.space.event.ExpireEvent;
import com.tibco.as.space.event.PutEvent;
import com.tibco.as.space.event.SeedEvent;
import com.tibco.as.space.event.SpaceEvent;
import com.tibco.as.space.event.TakeEvent;
import com.tibco.as.space.event.UnseedEvent;
import com.tibco.as.space.listener.ExpireListener;
import com.tibco.as.space.listener.PutListener;
import com.tibco.as.space.listener.SeedListener;
import com.tibco.as.space.listener.TakeListener;
import com.tibco.as.space.listener.UnseedListener;
import com.tibco.bw.store.RepoAgent;
import com.tibco.pe.plugin.ActivityException;
import com.tibco.pe.plugin.EventContext;
import com.tibco.pe.plugin.EventSourceContext;
import com.tibco.plugin.as.service.ASListenerConfiguration;
import com.tibco.plugin.helper.Log;
import com.tibco.plugin.share.as.ASPluginException;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.datamodel.XiFactory;
import com.tibco.xml.datamodel.XiFactoryFactory;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.schema.SmFactory;
import com.tibco.xml.schema.build.MutableSchema;
import com.tibco.xml.schema.build.MutableSupport;
import com.tibco.xml.schema.build.MutableType;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

public class EventListenerActivity extends
		ASListenerBaseEventSource {
	private ASListenerConfiguration listenerConfiguration;
	private Listener listener;
	private Metaspace ms = null;
	private Space space = null;
	
	@Override
	public void setConfigParms(XiNode node, RepoAgent repoAgent)
			throws ActivityException {
		super.setConfigParms(node, repoAgent);
		// Built from the same node; init uses it, so this must run before init.
		listenerConfiguration = new ASListenerConfiguration(node, this);
		// This local ms is a schema and hides the Metaspace field of the same name inside this
		// method.
		MutableSchema ms = SmFactory.newInstance().createMutableSchema();
		ms.setNamespace("http://www.tibco.com/namespaces/tnt/plugins/as");
		MutableType type = MutableSupport.createType(ms,
				"ActivityOutput");
		MutableSupport.addRequiredLocalElement(type, "SpaceEvent", converter
				.createSpaceEventType(ms));
		outputClass = MutableSupport.createElement(ms,
				"ActivityOutput",
				type);

	}

	@Override
	public void init(EventSourceContext context) throws ActivityException {
		super.init(context);
		Log.setCurrentThreadTracer(this.context);
		try {
			ms = getSpaceConfiguration().getMetaspaceConfiguration().getMetaspace();
			space = getSpaceConfiguration().getSpace();
			// A fresh Listener goes in and the returned object is cast back to Listener; any
			// failure while resolving the metaspace, space or listener is rethrown as
			// ASPluginException.
			listener = (Listener)listenerConfiguration.createEventListener(space, new Listener());
		} catch (Exception e) {
			throw new ASPluginException(e);
		}
	}

	
	public void activate() throws ActivityException {
		// Counts the current latch down to zero, so events waiting in run go through and later
		// ones pass at once.
		listener.activate();
	}

	public void deactivate() {
		// Swaps in a new unreleased latch; events that arrive afterwards wait in run and are
		// dropped if activate is not called within 60 seconds.
		listener.deactivate();
	}

	@Override
	public void destroy() {
		super.destroy();
		try {
			// An ASException while stopping is only printed, so destroy does not fail.
			ms.stopListener(listener);
		} catch (ASException e) {
			e.printStackTrace();
		}
	}
	
	public boolean isActive() {
		// Before init has set the listener, the activity reports inactive.
		if (listener != null)
		return listener.isActive();
		return false;
	}

	/**
	 * create output event
	 * @param event
	 * @throws ASException
	 */
	private void dispatchOutputEvent(SpaceEvent event) throws ASException {
		
		XiFactory factory = XiFactoryFactory.newInstance();
		
		XiNode activityOutput = factory.createElement(ExpandedName.makeName(
				"http://www.tibco.com/namespaces/tnt/plugins/as",
				"ActivityOutput"));
		
		XiNode tupleXiNode = converter.event2XiNode(event);
		
		activityOutput.appendChild(tupleXiNode);
		
		//grouping output root element
		XiNode output = factory.createDocument();
		output.appendChild(activityOutput);
		
		// The empty EventContext carries no extra data alongside the output document.
		this.context.newEvent(output, new EventContext() {

		});
		
	}
	


	public void onEvent(SpaceEvent event) throws ASException {
		// Each of the five types is published only if its own flag is set; a type outside these
		// cases is ignored.
		switch (event.getType()) {
		case PUT:
			if (listenerConfiguration.isPublishPut()) {
				dispatchOutputEvent(event);
			}
			break;
		case TAKE:
			if (listenerConfiguration.isPublishTake()) {
				dispatchOutputEvent(event);
			}
			break;
		case EXPIRE:
			if (listenerConfiguration.isPublishExpire()) {
				dispatchOutputEvent(event);
			}
			break;
		case SEED:
			if (listenerConfiguration.isPublishSeed()) {
				dispatchOutputEvent(event);
			}
			break;
		case UNSEED:
			if (listenerConfiguration.isPublishUnseed()) {
				dispatchOutputEvent(event);
			}
			break;
		}
	}

	public void onError(Exception e) {
		e.printStackTrace();
		
	}
	
	
	class Listener implements PutListener, TakeListener, ExpireListener, SeedListener, UnseedListener {
		private boolean active = true;
		/**
		 * Kept in an AtomicReference so deactivate can replace the latch while other threads are
		 * reading or waiting on it.
		 */
		AtomicReference<CountDownLatch> activated = new AtomicReference<CountDownLatch>(new CountDownLatch(1));
		
		public Listener() {
			
		}
		
		public void run(SpaceEvent event){
			// For example, an event arriving while deactivated is dropped after 60000 ms if no
			// activate comes; a null event is also dropped.
			if (awaitActive(60000) && event != null)
			try {
				onEvent(event);
			} catch (Exception e) {
				e.printStackTrace();
				// Failures in onEvent are printed here and passed to the outer onError, so they
				// never reach the space callback.
				EventListenerActivity.this.onError(e);
			}
		}

		public void activate() {
			activated.get().countDown();
		}

		public void deactivate() {
			activated.set(new CountDownLatch(1));
		}
		
		public boolean isActive() {
			// Returns true at once when the latch is released; otherwise it blocks the caller for
			// about 1 ms and returns false.
			return awaitActive(1);
		}

		/**
		 * All five callbacks delegate to run, so waiting and filtering are the same for every
		 * event type.
		 */
		public void onExpire(ExpireEvent expireevent) {
			run(expireevent);
		}

		public void onTake(TakeEvent takeevent) {
			run(takeevent);
		}

		public void onPut(PutEvent putevent) {
			run(putevent);
		}

		public void onSeed(SeedEvent seedevent) {
			run(seedevent);
		}

		public void onUnseed(UnseedEvent unseedevent) {
			run(unseedevent);
		}

		public boolean awaitActive(long ttl) {
			try {
				return activated.get().await(ttl, TimeUnit.MILLISECONDS);
			} catch (InterruptedException e) {
				// An interrupted wait counts as inactive, so the pending event is dropped.
				return false;
			}
		}
	}
}
