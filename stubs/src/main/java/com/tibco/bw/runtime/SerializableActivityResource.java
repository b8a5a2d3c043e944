// Stand-in for the host engine's API: a resource the engine keeps with a job, e.g. its security context.
package com.tibco.bw.runtime;

import java.io.Serializable;

public abstract class SerializableActivityResource implements ActivityResource, Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * The object this resource carries; none unless a subclass keeps one.
	 */
	public Object getResource() {
		return null;
	}
}
