// Stand-in for the host engine's API: a resource the engine keeps with a job, e.g. its security context.
package com.tibco.bw.runtime;

public interface SerializableActivityResource {

	Object getResource();
}
