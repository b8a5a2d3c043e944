package com.tibco.plugin.ae.transport;

import com.tibco.pe.plugin.EngineContext;
import com.tibco.sdk.MApp;
import com.tibco.sdk.MAppProperties;
import com.tibco.sdk.events.MSession;
import com.tibco.sdk.jms.MJmsEndpointSpec;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.helpers.XiChild;

/**
 * A transport session of the adapter activities, made from the activity's transport settings: the
 * subclasses open the Rendezvous or JMS transport it names. Publishers and subscribers count their
 * uses of it; the last to let go destroys it.
 */
public abstract class AESession {
	/** The transport the settings name: jmsTopic, jmsQueue, rv, rvcm or rvcmq. */
	public static final ExpandedName TransportType = ExpandedName.makeName("ae.aepalette.sharedProperties.transportType");

	private static final ExpandedName sessionNameKey = ExpandedName.makeName("SessionName");
	private static final ExpandedName useSslKey = ExpandedName.makeName("useSsl");

	/** The adapter application the sessions and endpoints run in. */
	public static MApp aeApp = new ThinApp(new MAppProperties());

	public XiNode configParms;
	protected String transportKey;
	protected MSession session;
	protected MJmsEndpointSpec endpointSpec;
	private int useCount;

	public AESession(XiNode parms) throws Exception {
		this.configParms = parms;
	}

	/** 1 JMS, 2 Rendezvous, 3 certified, 4 none, 5 distributed queue. */
	public int getTransportType() {
		// Any value starting with "jms" gives 1, so jmsTopic and jmsQueue are not told apart here.
		String type = XiChild.getString(configParms, TransportType);
		if (type == null) {
			// A missing type, like any unknown one, counts as none (4).
			return 4;
		}
		if (type.startsWith("jms")) {
			return 1;
		}
		if (type.equals("rv")) {
			return 2;
		}
		if (type.equals("rvcm")) {
			return 3;
		}
		if (type.equals("rvcmq")) {
			return 5;
		}
		return 4;
	}

	public String getSessionName() {
		return XiChild.getString(configParms, sessionNameKey);
	}

	public boolean isSSLEnabled() {
		// false when useSsl is absent.
		return XiChild.getBoolean(configParms, useSslKey, false);
	}

	/**
	 * Synchronized so that uses counted from different threads are not lost.
	 */
	public synchronized void increaseUseCount() {
		useCount++;
	}

	public synchronized void decreaseUseCount() {
		// Never goes below 0, so an extra release cannot make the count negative.
		if (useCount > 0) {
			useCount--;
		}
	}

	/**
	 * The session is destroyed when this reaches 0.
	 */
	public synchronized int getUseCount() {
		return useCount;
	}

	/** Has the engine log the transport's advisories; none by default. */
	public void addListener(EngineContext context) {
	}

	/**
	 * Does nothing here; subclasses with an open transport close it.
	 */
	public void destroy() {
	}
}
