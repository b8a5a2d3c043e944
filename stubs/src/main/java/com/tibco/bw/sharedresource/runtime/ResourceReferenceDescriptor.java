// Stand-in for the host engine's API: what a shared-resource factory hands the engine (the resource, its name, type, configuration and dependencies).
package com.tibco.bw.sharedresource.runtime;

import java.util.List;
import java.util.Map;

public class ResourceReferenceDescriptor {

	private final String name;
	private final String type;
	private final Object resource;
	private final Map<String, ?> configuration;
	private final String businessInterface;
	private final List<ResourceDependencyDescriptor> references;

	public ResourceReferenceDescriptor(String name, String type, Object resource, Map<String, ?> configuration,
			String businessInterface, List<ResourceDependencyDescriptor> references) {
		this.name = name;
		this.type = type;
		this.resource = resource;
		this.configuration = configuration;
		this.businessInterface = businessInterface;
		this.references = references;
	}

	public String getName() {
		return name;
	}

	public String getType() {
		return type;
	}

	public Object getResource() {
		return resource;
	}

	public Map<String, ?> getConfiguration() {
		return configuration;
	}

	public String getBusinessInterface() {
		return businessInterface;
	}

	/**
	 * The other shared resources this one binds, in the order they were added.
	 */
	public List<ResourceDependencyDescriptor> getReferences() {
		return references;
	}
}
