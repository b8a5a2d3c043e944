// Stand-in for the host engine's API: creates, starts, stops, updates and deletes one kind of shared resource.
package com.tibco.bw.sharedresource.runtime.configuration;

import com.tibco.bw.sharedresource.runtime.ResourceDependencyHandler;

public interface SharedResourceFactory {

	String getName();

	ResourceDependencyHandler create(SharedResourceContext context) throws SharedResourceLifeCycleFault;

	void start(SharedResourceContext context) throws SharedResourceLifeCycleFault;

	void stop(SharedResourceContext context) throws SharedResourceLifeCycleFault;

	ResourceDependencyHandler update(SharedResourceContext context) throws SharedResourceLifeCycleFault;

	void delete(SharedResourceContext context) throws SharedResourceLifeCycleFault;
}
