// Stand-in for the host engine's API: a reference from one shared resource to another.
package com.tibco.bw.sharedresource.runtime;

public class ResourceReference {

	private final Object resource;

	public ResourceReference(Object resource) {
		this.resource = resource;
	}

	public Object getResource() {
		return resource;
	}
}
