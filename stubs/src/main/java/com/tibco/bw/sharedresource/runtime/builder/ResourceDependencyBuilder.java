// Stand-in for the host engine's API: builds a ResourceDependencyDescriptor.
package com.tibco.bw.sharedresource.runtime.builder;

import com.tibco.bw.sharedresource.runtime.ResourceDependencyDescriptor;

public class ResourceDependencyBuilder {

	private String name;
	private Class<?> referenceInterface;
	private String targetFilter;
	private String bindMethod;
	private String unbindMethod;
	private ResourceDependencyDescriptor.Cardinality cardinality = ResourceDependencyDescriptor.Cardinality.MANDATORY_SINGULAR;
	private ResourceDependencyDescriptor.UpdatePolicy updatePolicy = ResourceDependencyDescriptor.UpdatePolicy.STATIC;

	public static ResourceDependencyBuilder builder() {
		return new ResourceDependencyBuilder();
	}

	public ResourceDependencyBuilder withName(String name) {
		this.name = name;
		return this;
	}

	public ResourceDependencyBuilder withInterface(Class<?> referenceInterface) {
		this.referenceInterface = referenceInterface;
		return this;
	}

	public ResourceDependencyBuilder withTargetFilter(String targetFilter) {
		this.targetFilter = targetFilter;
		return this;
	}

	public ResourceDependencyBuilder withBindMethod(String bindMethod) {
		this.bindMethod = bindMethod;
		return this;
	}

	public ResourceDependencyBuilder withUnbindMethod(String unbindMethod) {
		this.unbindMethod = unbindMethod;
		return this;
	}

	public ResourceDependencyBuilder withCardinality(ResourceDependencyDescriptor.Cardinality cardinality) {
		this.cardinality = cardinality;
		return this;
	}

	public ResourceDependencyBuilder withUpdatePolicy(ResourceDependencyDescriptor.UpdatePolicy updatePolicy) {
		this.updatePolicy = updatePolicy;
		return this;
	}

	public ResourceDependencyDescriptor build() {
		return new ResourceDependencyDescriptor(name, referenceInterface, targetFilter, bindMethod, unbindMethod,
				cardinality, updatePolicy);
	}
}
