// Stand-in for the host engine's API: the fault an activity raises for a job.
package com.tibco.bw.runtime;

import com.tibco.neo.localized.BundleMessage;
import com.tibco.neo.localized.LocalizedMessage;

import javax.xml.namespace.QName;

import org.genxdm.ProcessingContext;

public class ActivityFault extends Exception {

	private static final long serialVersionUID = 1L;

	public ActivityFault(ActivityContext<?> activityContext, LocalizedMessage message) {
		this(activityContext, message, null);
	}

	public ActivityFault(ActivityContext<?> activityContext, LocalizedMessage message, Throwable cause) {
		super(message.getMessage(), cause);
	}

	public ActivityFault(ActivityContext<?> activityContext, Throwable cause) {
		super(cause == null ? null : cause.getMessage(), cause);
	}

	public ActivityFault(ActivityContext<?> activityContext, String message, String messageCode) {
		super(messageCode == null ? message : messageCode + " " + message);
	}

	public ActivityFault(ActivityContext<?> activityContext, String message) {
		super(message);
	}

	public ActivityFault(ActivityContext<?> activityContext, String messageCode, String message, Throwable cause) {
		super(messageCode == null ? message : messageCode + " " + message, cause);
	}

	/**
	 * @param messageCode code of the message, or null
	 * @param faultElement name of the fault element, or null for getFaultElementQName()
	 */
	public ActivityFault(ActivityContext<?> activityContext, LocalizedMessage message, String messageCode,
			QName faultElement, Throwable cause) {
		super(message.getMessage(), cause);
		this.faultElement = faultElement;
	}

	public ActivityFault(EventSourceContext<?> eventSourceContext, LocalizedMessage message) {
		super(message.getMessage());
	}

	public ActivityFault(EventSourceContext<?> eventSourceContext, LocalizedMessage message, String messageCode,
			QName faultElement, Throwable cause) {
		super(message.getMessage(), cause);
		this.faultElement = faultElement;
	}

	private QName faultElement;

	private Object data;

	public static LocalizedMessage createLocalizedMessage(BundleMessage message, Object... args) {
		return new LocalizedMessage(message, args);
	}

	/**
	 * Name of the element that carries the fault's data; by default the fault's class name in no
	 * namespace.
	 */
	public QName getFaultElementQName() {
		return faultElement != null ? faultElement : new QName(getClass().getSimpleName());
	}

	/**
	 * A new, empty element named getFaultElementQName(), in a document of its own.
	 */
	protected <N> N createFaultMessageElement(ProcessingContext<N> pcx) {
		QName name = getFaultElementQName();
		org.genxdm.io.FragmentBuilder<N> builder = pcx.newFragmentBuilder();
		builder.startDocument(null, null);
		builder.startElement(name.getNamespaceURI(), name.getLocalPart(), name.getPrefix());
		builder.endElement();
		builder.endDocument();
		return pcx.getModel().getFirstChildElement(builder.getNode());
	}

	/**
	 * The engine calls this before it hands the fault on: a fault that carries data sets it here.
	 */
	public <N> void buildFault(ProcessingContext<N> pcx) {
	}

	public void setData(Object data) {
		this.data = data;
	}

	/**
	 * The fault's data element, or null when the fault carries none.
	 */
	public Object getData() {
		return data;
	}
}
