/*
 * Abstract base for message receivers. It holds the configuration given at construction and routes
 * incoming objects either to `onMessage` or to `onException`, which subclasses implement. The
 * filter list is computed once, from `aeInfo` and the element definition, when the listener is
 * built.
 */
package com.tibco.bw.sharedresource.bc.runtime.transport;

import com.tibco.bw.runtime.ActivityLogger;
import com.tibco.bw.sharedresource.bc.runtime.BcConnectionAeInfo;

import java.util.List;

import org.genxdm.ProcessingContext;
import org.genxdm.xs.components.ElementDefinition;

public abstract class B2BListener<N> {

	private String appNodeName;
	private String name;
	private ProcessingContext<N> processingContext;
	private ActivityLogger activityLogger;
	private ElementDefinition elementDefinition;
	private BcConnectionAeInfo aeInfo;
	private String filterField;
	private String filterValue;
	private String smartId;
	private List<String> filter;

	public B2BListener(String appNodeName, String name, ProcessingContext<N> processingContext,
			ActivityLogger activityLogger, ElementDefinition elementDefinition, BcConnectionAeInfo aeInfo,
			String filterField, String filterValue, String smartId) {
		super();
		this.appNodeName = appNodeName;
		this.name = name;
		this.processingContext = processingContext;
		this.activityLogger = activityLogger;
		this.elementDefinition = elementDefinition;
		this.aeInfo = aeInfo;
		this.filterField = filterField;
		this.filterValue = filterValue;
		// A null smart id is stored as an empty string, so `getSmartId` never returns null.
		this.smartId = smartId == null ? "" : smartId;
		// `aeInfo` must be non-null, because it is dereferenced here.
		this.filter = aeInfo.getFilter(this.elementDefinition);
	}

	/**
	 * Objects the processing context recognizes as nodes go to `onMessage`; anything else is
	 * reported through `onException` with a generated "is not a node" exception.
	 */
	public void receive(B2BMessageContext messageContext, Object message) {
		if (processingContext.isNode(message))
			onMessage(messageContext, processingContext.node(message));
		else
			onException(messageContext, message,
					new Exception(new StringBuilder("message ").append(message).append(" is not a node").toString()));
	}

	/**
	 * Forwards a receive-side failure straight to `onException` with no node check.
	 */
	public void receive(B2BMessageContext messageContext, Object message, Exception exception) {
		onException(messageContext, message, exception);
	}

	/**
	 * Called only with values already converted by `processingContext.node`.
	 */
	protected abstract void onMessage(B2BMessageContext messageContext, N message);

	protected abstract void onException(B2BMessageContext messageContext, Object message, Exception exception);

	public BcConnectionAeInfo getAeInfo() {
		return aeInfo;
	}

	public String getFilterField() {
		return filterField;
	}

	public String getFilterValue() {
		return filterValue;
	}

	public String getSmartId() {
		return smartId;
	}

	public ElementDefinition getElementDefinition() {
		return elementDefinition;
	}

	public ProcessingContext<N> getProcessingContext() {
		return processingContext;
	}

	public ActivityLogger getActivityLogger() {
		return activityLogger;
	}

	public List<String> getFilter() {
		return filter;
	}

	public String getAppNodeName() {
		return appNodeName;
	}

	public String getName() {
		return name;
	}

}
