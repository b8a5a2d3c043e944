/*
 * Forwards the replies, faults and completion events of one exchange to an XDataSoapletFinisher
 * and records in mepDone whether the exchange has been answered. reply and fault act only for
 * request-response exchanges and refuse a second answer. failed and finished are the terminal
 * callbacks: they send a generated fault if nothing was answered, then release the event context
 * and the processor state. The finisher must be set before any answering method runs.
 */
package com.tibco.bw.service.binding.soap;

import com.tibco.bw.service.ReplyHandler;
import com.tibco.bw.service.binding.soap.impl.DefaultXDataSoapletFinisher;
import com.tibco.pe.plugin.ProcessResource;
import com.tibco.spin.schema.XiDataHelper;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.datamodel.XiFactoryFactory;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.helpers.XiChild;
import com.tibco.xml.schema.SmElement;
import com.tibco.xml.soap.api.SoapFault;

public class SoapReplyHandler implements ReplyHandler {
	public void reply(XiNode body) throws Exception {
		if (!isRequestReponse())
			return;
		

		// The flag is set only after the finisher returns, so a reply that throws leaves the
		// exchange open for a later fault or a generated one.
		if (isMepDone())
			throw new RuntimeException("The reply message cannot be sent. The MEP was already completed");
		try {
			finisher.reply(body);
			setMepDone();
		} catch (Exception e) {
			throw new Exception("An exception was thrown while sending back the reply", e);
		}
	}

	public void fault(XiNode faultDetails, String faultText, SmElement element) {
		if (!isRequestReponse())
			return;
		

		if (isMepDone())
			throw new RuntimeException("The reply message cannot be sent. The MEP was already completed");
		finisher.fault(faultDetails, faultText, element);
		setMepDone();
	}

	/**
	 * Unlike reply and fault, this calls the finisher even for one-way or already answered
	 * exchanges.
	 */
	public void noReply() {
		finisher.noReply();
		setMepDone();
	}

	public void failed(XiNode errorBlock) {
		try {
			if (!isRequestReponse())
				return;

			if (!isMepDone())
				sendError(errorBlock);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Runs even on the early return for one-way exchanges, so every terminal callback
			// releases resources; errors are printed, not rethrown.
			releaseResources();
		}
	}

	public void finished(XiNode output) {
		try {
			if (!isRequestReponse())
				return;

			if (!isMepDone())
				sendIncompleteMepFault("Incomplete MEP - missing reply or fault");
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			releaseResources();
		}
	}

	public boolean isMepDone() {
		return mepDone;
	}

	public void setMepDone() {
		mepDone = true;
	}

	public void sendError(XiNode errorBlock) throws Exception {
		// Looks for ErrorReport, then its Data child. Data becomes the fault detail and its first
		// child's local name becomes the fault text; for example, Data holding a MyFault element
		// sends Data with the text MyFault.
		XiNode fault = XiChild.getChild(errorBlock, ExpandedName.makeName("http://www.tibco.com/pe/EngineTypes", "ErrorReport"));
		String faultLocalName = null;
		if (null != fault) {
			fault = XiChild.getChild(fault, ExpandedName.makeName("Data"));
			if (null != fault) {
				XiNode faultData = XiChild.getFirstChild(fault);
				if (null != faultData)
					faultLocalName = faultData.getName().getLocalName();
			}
		}

		// Reached when ErrorReport or Data is missing: a NoDetailsError element with a fixed
		// message is sent instead, with null fault text.
		if (null == fault) {
			fault = errorBlock.getNodeFactory().createElement(
					ExpandedName.makeName("http://www.tibco.com/pe/errors", "NoDetailsError"));
			fault.appendElement(DefaultXDataSoapletFinisher.MESSAGE, "Business Process Exception (No Details)");
		}
		finisher.fault(fault, faultLocalName, null);

		setMepDone();
	}

	private void sendIncompleteMepFault(String faultText) throws Exception {
		XiNode doc = XiFactoryFactory.newInstance().createDocument();
		XiNode details = XiDataHelper.create("details");

		doc.appendChild(details);

		// Fills the details element with the SOAP 1.1 fault code and fault string names, set to
		// Server and Server Error, plus a details child holding the text.
		XiDataHelper.setString(details, SoapFault.CODE_NAME_V11.getLocalName(), "Server");
		XiDataHelper.setString(details, SoapFault.STRING_NAME_V11.getLocalName(), "Server Error");
		XiDataHelper.setString(details, "details", faultText);

		finisher.fault(doc, faultText, null);

		setMepDone();
	}

	private void releaseResources() {
		try {
			if (finisher != null)
				finisher.setEventContext(null);
			
			if (soapProcessorState != null) {
				soapProcessorState.release();
				// Cleared after release so that a second terminal callback does not release it
				// again.
				soapProcessorState = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	private boolean requestResponse;

	private boolean mepDone = false;

	private XDataSoapletFinisher finisher;
	private ProcessResource soapProcessorState;

	public void setSoapProcessorState(ProcessResource soapProcessorState) {
		this.soapProcessorState = soapProcessorState;
	}

	public ProcessResource getSoapProcessorState() {
		return soapProcessorState;
	}

	public void setFinisher(XDataSoapletFinisher finisher) {
		this.finisher = finisher;
	}

	public boolean isRequestReponse() {
		return requestResponse;
	}

	public SoapReplyHandler(boolean requestResponse) {
		this.requestResponse = requestResponse;
	}

	public SoapReplyHandler(boolean requestResponse, XDataSoapletFinisher finisher) {
		this(requestResponse);
		// A one-way exchange starts marked done; the one-argument constructor leaves the flag
		// false and the finisher unset.
		mepDone = !requestResponse;
		this.finisher = finisher;
	}
}
