package com.tibco.plugin.as.service;

import com.tibco.pe.plugin.EventContext;

/**
 * The event context of a browsed entry: the metaspace context the browser holds the entry in.
 */
public class EntryBrowserEventContext extends EventContext {
	/**
	 * Carried with the event, so the job's activities use the context the entry was browsed in.
	 */
	private final ASContextProcessResource asContext;

	public EntryBrowserEventContext(ASContextProcessResource asContext) {
		this.asContext = asContext;
	}

	public ASContextProcessResource getASContext() {
		return asContext;
	}
}
