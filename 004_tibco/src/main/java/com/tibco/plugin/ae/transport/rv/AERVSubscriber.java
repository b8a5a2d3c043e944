/*
 * Receives adapter messages over Rendezvous through an RVReceiver built from the owning
 * AERVSession's transport and the configured subject. The event source and the activate,
 * deactivate and destroy calls are forwarded to that receiver. init does nothing, so all receiver
 * setup happens in the constructor.
 */
package com.tibco.plugin.ae.transport.rv;

import com.tibco.pe.plugin.EventSourceContext;
import com.tibco.plugin.ae.AEException;
import com.tibco.plugin.ae.AESubscriberActivity;
import com.tibco.plugin.ae.transport.AEBaseSubscriber;
import com.tibco.plugin.ae.transport.bwnative.rv.RVReceiver;
import com.tibco.plugin.ae.util.AEUtils;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.helpers.XiChild;

public class AERVSubscriber extends AEBaseSubscriber {
	RVReceiver receiver = null;

	private static final ExpandedName subjectName = ExpandedName
			.makeName("ae.aepalette.sharedProperties.rvSubject");

	private static final ExpandedName timeoutName = ExpandedName
			.makeName("Timeout");

	private static final ExpandedName msgFormatName = ExpandedName
			.makeName("ae.aepalette.sharedProperties.msgFormat");

	public AERVSubscriber(XiNode configParms, String defaultProcessName)
			throws Exception {
		super(configParms, defaultProcessName);
		initReceiver();
	}

	private void initReceiver() throws Exception {
		// Reads the inherited aeSession, so this runs only after the super constructor; a null
		// rvdTranspport, as for session types without a transport, is passed on unchanged.
		receiver = new RVReceiver(((AERVSession) aeSession).rvdTranspport,
				getSubject());
	}

	private String getSubject() throws Exception {
		return (XiChild.getString(AEUtils.getConfigNode(aeSession.configParms),
				subjectName));
	}

	/**
	 * Same rule as the publisher: only the exact value aeXml returns true.
	 */
	public boolean isXMLFormat() throws Exception {
		String format = XiChild.getString(AEUtils
				.getConfigNode(aeSession.configParms), msgFormatName);
		if (format == null)
			return false;
		if (format.equals("aeXml"))
			return true;
		return false;
	}

	@Override
	public void setAEEventSource(AESubscriberActivity source) {
		receiver.setAEEventSource(source);
	}

	@Override
	public void init(EventSourceContext eventSourceContext) {
	}

	@Override
	public void activate() throws AEException {
		receiver.activate();
	}

	@Override
	public void destroy() {
		// Any exception is discarded so destroy never throws; the receiver is destroyed before the
		// base class.
		try {
			receiver.destroy();
			super.destroy();
		} catch (Exception e) {
		}
	}

	@Override
	public void deactivate() throws AEException {
		receiver.deactivate();
	}

	
}
