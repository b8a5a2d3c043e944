// Stand-in for the host engine's API: a resource the engine keeps with a job under a name, released when the job ends.
package com.tibco.bw.runtime;

public interface ActivityResource {

	void release(boolean force) throws ActivityResourceFault;
}
