// Stand-in for the host engine's API: a shared resource's dependency on another, bound through its bind method.
package com.tibco.bw.sharedresource.runtime;

public class ResourceDependencyDescriptor {

	public enum Cardinality {
		MANDATORY_SINGULAR, OPTIONAL_SINGULAR, MANDATORY_MULTIPLE, OPTIONAL_MULTIPLE
	}

	public enum UpdatePolicy {
		STATIC, DYNAMIC
	}

	private final String name;
	private final Class<?> referenceInterface;
	private final String targetFilter;
	private final String bindMethod;
	private final String unbindMethod;
	private final Cardinality cardinality;
	private final UpdatePolicy updatePolicy;

	public ResourceDependencyDescriptor(String name, Class<?> referenceInterface, String targetFilter,
			String bindMethod, String unbindMethod, Cardinality cardinality, UpdatePolicy updatePolicy) {
		this.name = name;
		this.referenceInterface = referenceInterface;
		this.targetFilter = targetFilter;
		this.bindMethod = bindMethod;
		this.unbindMethod = unbindMethod;
		this.cardinality = cardinality;
		this.updatePolicy = updatePolicy;
	}

	public String getName() {
		return name;
	}

	public Class<?> getInterface() {
		return referenceInterface;
	}

	/** An LDAP-style filter, e.g. "(.name=MyConnection)". */
	public String getTargetFilter() {
		return targetFilter;
	}

	public String getBindMethod() {
		return bindMethod;
	}

	public String getUnbindMethod() {
		return unbindMethod;
	}

	public Cardinality getCardinality() {
		return cardinality;
	}

	public UpdatePolicy getUpdatePolicy() {
		return updatePolicy;
	}
}
