// Stand-in for the host engine's API: what the engine tells an activity about itself.
package com.tibco.bw.runtime;

import org.genxdm.xs.components.ElementDefinition;

public interface ActivityContext<N> {

	String getActivityName();

	String getProcessName();

	String getDeploymentUnitName();

	String getDeploymentUnitVersion();

	ClassLoader getClassLoader();

	ElementDefinition getActivityOutputType();
}
