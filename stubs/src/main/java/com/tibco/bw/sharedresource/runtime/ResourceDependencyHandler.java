// Stand-in for the host engine's API: holds a created shared resource for the engine until it is destroyed.
package com.tibco.bw.sharedresource.runtime;

public class ResourceDependencyHandler {

	private ResourceReferenceDescriptor descriptor;

	public ResourceDependencyHandler(ResourceReferenceDescriptor descriptor) {
		this.descriptor = descriptor;
	}

	public ResourceReferenceDescriptor getResourceReferenceDescriptor() {
		return descriptor;
	}

	public void destroy() {
		descriptor = null;
	}
}
