package com.tibco.plugin.as.service;

import com.tibco.as.space.Context;
import com.tibco.pe.plugin.ProcessResource;

/**
 * Holds a metaspace context (a transaction's or a lock's) in the process, so the activities after
 * the one that opened it take it up.
 */
public class ASContextProcessResource implements ProcessResource {
	/**
	 * The one context every activity that takes up this resource shares; it is never replaced.
	 */
	private final Context context;

	public ASContextProcessResource(Context context) {
		this.context = context;
	}

	public Context getContext() {
		return context;
	}

	public void release() throws Exception {
	}
}
