// Stand-in for the host designer's API: a dialog that names a folder and a resource file in it.
package com.tibco.zion.common.constraint;

public interface ContainerAndResourceProvider {
	String getContainerText();

	String getResourceText();

	String getResourceExtension();
}
